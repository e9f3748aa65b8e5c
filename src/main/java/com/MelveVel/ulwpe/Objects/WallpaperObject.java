/*
 * Holds the placement, transform, docking, attachment and motion values of one drawable item, and
 * renders it. draw asks the drawable for its current bitmap, which advances any animation. It
 * applies scale and rotation through a Matrix. It then finds the parent's origin and size from the
 * attachment type and places the bitmap by dock or by draw point. dt runs the behaviours in order
 * until one of them reports it handled the step. setZIndex tells a registered listener about real
 * changes, and clone builds a new object in the same context and copies the settings over.
 */
package com.MelveVel.ulwpe.Objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.MelveVel.ulwpe.Drawables.Drawable;
import com.MelveVel.ulwpe.Layers.Layer;
import com.MelveVel.ulwpe.Objects.Behaviours.AWallpaperObjectBehaviour;
import com.MelveVel.ulwpe.UniWallpaperContext;
import com.MelveVel.ulwpe.utils.EAttachedToType;
import com.MelveVel.ulwpe.utils.EDockXType;
import com.MelveVel.ulwpe.utils.EDockYType;
import com.MelveVel.ulwpe.utils.EDrawPointType;
import com.MelveVel.ulwpe.utils.EVisibilityType;
import com.MelveVel.ulwpe.utils.Parameters;
import com.MelveVel.ulwpe.utils.Point2D;

import java.util.ArrayList;
import java.util.List;

public class WallpaperObject implements Cloneable
{			
	/**
	 * Called by setZIndex only when the value actually changes, with both the old and the new
	 * index.
	 */
	public static interface WallpaperZIndexChangedListener{
		void wallpaperObjectZIndexChanged(WallpaperObject obj, int oldZIndex, int newZIndex);
	}
	
	private float positionX;
	private float positionY;	
	private float rotateAngle = 0;				
	private Drawable drawable;	
	private UniWallpaperContext context;
	private String id;
	private float scaleX = 1;
	private float scaleY = 1;		
	private EDrawPointType drawPointType = EDrawPointType.LEFT_TOP;
	/**
	 * Starts as null; draw skips only INVISIBLE, so an unset visibility still draws.
	 */
	private EVisibilityType visibility;
	private Parameters parameters = new Parameters();
	private int zindex;
	private String attachedToId;
	/**
	 * draw switches on this value, so it must be set before draw is called.
	 */
	private EAttachedToType attachedToType;
	private float airResistance = 0;
	private float weight = 1;
	/**
	 * Stored as x and y components; setSpeed(speed, angle) derives them from a magnitude and an
	 * angle in degrees.
	 */
	private Point2D speed = new Point2D(0, 0);
	private EDockXType dockX = EDockXType.NONE;
	private EDockYType dockY = EDockYType.NONE;
	
	private WallpaperZIndexChangedListener zindexChangedListener;
	
	private Paint drawBitmapPaint = new Paint();
		
	private List<AWallpaperObjectBehaviour> behaviours;		
	
	public EDockXType getDockX(){
		return this.dockX;
	}
	public void setDockX(EDockXType dock){
		this.dockX = dock;
	}
	public EDockYType getDockY(){
		return this.dockY;
	}
	public void setDockY(EDockYType dock){
		this.dockY = dock;
	}
	
	public void setPositionX(float x){
		this.positionX = x;
	}
	public void movePositionBy(float x, float y){
		setPositionX(getPositionX() + x);
		setPositionY(getPositionY() + y);
	}
	public void setPositionY(float y){
		this.positionY = y;
	}
	public Parameters getParameters(){
		return this.parameters;
	}
	public int getZIndex(){
		return this.zindex;
	}
	public WallpaperZIndexChangedListener getZIndexChangedListener(){
		return this.zindexChangedListener;
	}
	public void setZIndexChangedListener(WallpaperZIndexChangedListener zindexChangedListener){
		this.zindexChangedListener = zindexChangedListener;
	}
	public void setZIndex (int zindex){
		// The old value is read before assigning, so the listener gets both values and setting the
		// same index notifies nobody.
		int old = getZIndex();
		this.zindex = zindex;
		if (old != zindex){
			WallpaperZIndexChangedListener ls = getZIndexChangedListener();
			if (ls != null)
				ls.wallpaperObjectZIndexChanged(this, old, zindex);
		}
	}		
	public List<AWallpaperObjectBehaviour> getBehaviours(){
		return this.behaviours;
	}
	public void addBehaviour(AWallpaperObjectBehaviour behaviour){
		getBehaviours().add(behaviour);
	}
	public void removeBehaviour(int location){
		getBehaviours().remove(location);
	}
	public void removeBehaviour(AWallpaperObjectBehaviour behaviour){
		getBehaviours().remove(behaviour);
	}
	public WallpaperObject(String id, UniWallpaperContext context){
		this.id = id;
		this.context = context;
		this.behaviours = new ArrayList<AWallpaperObjectBehaviour>();
	}
	public void setDrawBitmapPaint(Paint p){
		this.drawBitmapPaint = p;
	}
	public Paint getDrawBitmapPaint(){
		return this.drawBitmapPaint;
	}
	public void setDrawable(Drawable drawable){
		this.drawable = drawable;
	}
	public Drawable getDrawable(){
		return this.drawable;
	}
	public float getPositionX(){
		return positionX;
	}
	public float getPositionY(){
		return positionY;
	}
	/**
	 * Each call advances the drawable's clock by dt, so calling this twice per frame moves an
	 * animation twice as fast.
	 */
	public Bitmap getBitmap(int dt)
	{				
		return getDrawable().getBitmap(dt);
	}
	public void setRotateAngle(float angle){
		this.rotateAngle = angle;
	}
	public float getRotateAngle(){
		return rotateAngle;
	}
	public void setScaleX(float scale){
		this.scaleX = scale;
	}
	public double getScaleX(){
		return scaleX;
	}
	public void setScaleY(float scale){
		this.scaleY = scale;
	}
	public void setScale(float scale){
		setScaleX(scale);
		setScaleY(scale);
	}
	public double getScaleY(){
		return scaleY;
	}
	public void setDrawPointType(EDrawPointType drawPointType){
		this.drawPointType = drawPointType;
	}
	public EDrawPointType getDrawPointType(){
		return this.drawPointType;
	}
	public String getId(){
		return this.id;	
	}
	public UniWallpaperContext getContext(){
		return this.context;
	}
	
	public String getAttachedToId(){
		return this.attachedToId;
	}
	public void setAttachedToId(String id){
		this.attachedToId = id;
	}
	public void setAttachedToType(EAttachedToType type){
		this.attachedToType = type;
	}
	public EAttachedToType getAttachedToType(){
		return this.attachedToType;
	}
	public void draw(int dt, Canvas canvas)
	{
		if (getVisibility() == EVisibilityType.INVISIBLE)
			return;
		UniWallpaperContext wc = getContext();
		Bitmap bmp = getBitmap(dt);			 								
		// The scaled and rotated bitmap is built only when the transform is not the identity.
		// Scale is applied first and rotation after it. Placement below uses the transformed width
		// and height, which for a rotation is the bounding box.
		if(getRotateAngle() != 0 || getScaleX() != 1 || getScaleY() != 1 ){
			Matrix m = new Matrix();
			m.setScale((float)getScaleX(), (float)getScaleY());	
			m.postRotate(getRotateAngle());
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		}
		int posX = 0, posY = 0;
					
		int parentPosX = 0;
		int parentPosY = 0;
		int parentWidth = 0;
		int parentHeight = 0;
		Layer layer;
		// LAYER takes the position and size of the layer mapped to attachedToId. SCREEN takes the
		// context's position and screen size. Any other type keeps origin 0,0 and uses the
		// context's width and height.
		switch(getAttachedToType()){
		case LAYER:
			layer = getContext().getLayers().getLayersToID().get(getAttachedToId());
			parentPosX = (int) layer.getPositionX();
			parentPosY = (int) layer.getPositionY();
			parentWidth = layer.getWidth();
			parentHeight = layer.getHeight();
			break;
		case SCREEN:
			parentPosX = wc.getPosX();
			parentPosY = wc.getPosY();
			parentWidth = wc.getScreenWidth();
			parentHeight = wc.getScreenHeight();					
			break;
		default:
			parentWidth = wc.getWidth();
			parentHeight = wc.getHeight();
			break;
		}
		posX = parentPosX;
		posY = parentPosY;
		// Without docking, X is the parent origin plus positionX, shifted by the draw point. For
		// example, positionX 100 with a RIGHT_* point and a 40 px bitmap draws from parentPosX +
		// 60. LEFT_* points leave it unshifted.
		if(getDockX() == EDockXType.NONE){
			posX += (int) getPositionX();
			switch(getDrawPointType()){
			case RIGHT_TOP:
			case RIGHT_BOTTOM:
			case RIGHT_CENTER:
				posX -= bmp.getWidth();
				break;
			case CENTER_TOP:
			case CENTER_CENTER:
			case CENTER_BOTTOM:
				posX -= bmp.getWidth() / 2;
				break;
			}
		}else{
			// Docking ignores positionX. For example, CENTER with a parent width of 480 and an 80
			// px bitmap adds 200. Any other dock value leaves X at the parent origin.
			switch(getDockX()){
			case CENTER:
				posX += (parentWidth - bmp.getWidth()) / 2;
				break;
			case RIGHT:
				posX += parentWidth - bmp.getWidth();
				break;
			}
		}
		if(getDockY() == EDockYType.NONE){
			// Y follows the same rules as X: CENTER points shift up by half the height, and BOTTOM
			// points by the full height.
			posY += (int) getPositionY();
			switch(getDrawPointType()){
			case LEFT_CENTER:
			case RIGHT_CENTER:
			case CENTER_CENTER:
				posY -= bmp.getHeight() / 2;
				break;
			case LEFT_BOTTOM:
			case RIGHT_BOTTOM:
			case CENTER_BOTTOM:
				posY -= bmp.getHeight();
				break;
			}
		}else{
			// For example, BOTTOM with a parent height of 800 and a 50 px bitmap adds 750.
			switch(getDockY()){
			case CENTER:
				posY += (parentHeight - bmp.getHeight()) / 2;
				break;
			case BOTTOM:
				posY += parentHeight - bmp.getHeight();
				break;
			}				
		}				
		canvas.drawBitmap(bmp, posX, posY, getDrawBitmapPaint());			
	}
	
	public void dt(int dt)
	{          
		// List order decides priority, because the first behaviour that returns true stops the
		// rest for this step.
		for (AWallpaperObjectBehaviour behaviour : getBehaviours()){
			if(behaviour.dt(this, dt)) break;			
		}
	}
	public float getAirResistance() {
		return airResistance;
	}
	public void setAirResistance(float airResistance) {
		this.airResistance = airResistance;
	}
	public void setId(String id) {
		this.id = id;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public Point2D getSpeed() {
		return speed;
	}
	public void setSpeed(Point2D speed) {
		this.speed = speed;
	}
	public void setSpeed(float speed, float angle) {
		// For example, speed 10 at angle 90 gives x of about 0 and y of 10. The existing Point2D
		// is changed in place rather than replaced.
		getSpeed().setX((float) Math.cos((float) (angle * Math.PI / 180.0)) * speed);
		getSpeed().setY((float) Math.sin((float) (angle * Math.PI / 180.0)) * speed);
	}
	public EVisibilityType getVisibility() {
		return visibility;
	}
	public void setVisibility(EVisibilityType visibility) {
		this.visibility = visibility;
	}
	
	/**
	 * The drawable is cloned under the target's id and every behaviour is cloned. Position,
	 * rotation, scale, speed, paint and parameters are not copied, so the target keeps its own
	 * values for them. The source must have a drawable.
	 */
	protected void copyParametersTo(WallpaperObject obj){
		obj.setDrawable(this.getDrawable().clone(obj.getId()));
		obj.setAirResistance(this.getAirResistance());
		obj.setAttachedToType(this.getAttachedToType());
		obj.setAttachedToId(this.getAttachedToId());
		obj.setDockX(this.getDockX());
		obj.setDockY(this.getDockY());
		obj.setDrawPointType(this.getDrawPointType());
		// A freshly constructed target has no z-index listener yet, so this sets the index without
		// notifying anyone.
		obj.setZIndex(this.getZIndex());
		
		obj.setVisibility(this.getVisibility());
		obj.setWeight(this.getWeight());
		for (AWallpaperObjectBehaviour b : this.getBehaviours()){
			obj.addBehaviour(b.clone());
		}
		
	}
	public WallpaperObject clone(String newId){
		// The copy shares this object's context but gets its own id and an empty behaviour list,
		// which copyParametersTo then fills.
		WallpaperObject o = new WallpaperObject(newId, getContext());
		this.copyParametersTo(o);
		return o;
	}
}
