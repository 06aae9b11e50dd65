/*
 * Renders the gallery as up to 60 textured spheres in three rows of 20 columns on a circle around
 * the camera, plus a focus plane and next and previous page buttons. On the first drawn frame,
 * rotateSpheres builds every sphere from the lists given by GalleryFragment; later rotations only
 * move the cached spheres. Every 220 ms the frame loop color-picks the object at the gaze point.
 * onObjectPicked then scales that object up as the selection and moves the focus plane and buttons
 * under its column, or starts ReselectRunnable when the same object is gazed at again.
 * openSelected turns the selection into a page change or a transition to the photo or video
 * viewer.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.ScaleAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.lights.SpotLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.AlphaMapTexture;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.primitives.Sphere;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;

public class GallerySphereScene extends BaseRenderer implements OnObjectPickedListener {

	final GalleryFragment 			gallery;
	private PreferenceStore			prefs;
	private ArrayList<String> 		thumbPaths;
	/**
	 * These lists are parallel. List index i belongs to sphere slot i + 1, because slot 0 holds
	 * the bundled default sphere.
	 */
	ArrayList<String>    			mediaPaths;
	ArrayList<Integer>    			mimeTypes;
	ArrayList<Long>    				mediaIds;
	DisplayMetrics					metrics;
	private Vibrator                vibrator;
	
	private AlphaMapTexture         alphaMapTexture;
	/**
	 * When true, the next onDrawFrame uploads alphaBitmap into the focus plane's texture and then
	 * clears the flag.
	 */
	boolean                         textureDirty;

	private Capabilities			capabilities;
	private int						maxTextureSize;
	private DirectionalLight		lightFront;
	private DirectionalLight		lightBack;
	private SpotLight       		spotLight;
	private ObjectColorPicker       colorPicker;
	Bitmap          				alphaBitmap;
	Canvas          				canvas;
    Paint           				paint;
    Plane           				focusPlane;
    Plane           				nextButton;
    Plane           				prevButton;
    Object3D        				selectedObject;
    Thread          				autoRotateThread;
    Runnable        				autoRotateTask;
    
    // Rendering
	Sphere[]  						spheres = new Sphere[60];
	Texture[]  						textures = new Texture[60];
	/**
	 * Counts frames between loader starts. Starting it at 60 makes the first frame start the
	 * loader whenever mFrameRate is 60 or less.
	 */
	private int						frameCounter;
    
    // Properties
    private float 					sphereRadius = 8f;
    private int 					sphereColumns = 20;
    /**
     * 360 / 20 is computed in integers before widening, giving 18 degrees between columns.
     */
    double 							angleStep = 360 / sphereColumns;
    /**
     * Screen point where gaze picking happens, as x and y in pixels.
     */
    private float[] 				screenCenter = new float[2];
    
	// Flags
	private boolean 	 			sideBySide = false;
	
    private boolean 				firstFrame = true;
    /**
     * One entry per column: the position of that column's latitude 0 sphere with y forced to -3.
     * onObjectPicked places the focus plane and buttons from these entries.
     */
    public Vector3[] 				sphereTopPositions = new Vector3[sphereColumns];
    /**
     * Ring rotation in degrees, subtracted from every column angle. It starts at 110 and grows
     * with each rotateSpheres or updateSphereRotation call.
     */
    double 							rotation = 110;
    /**
     * Time of the last gaze pick. It limits picks to one per 220 ms.
     */
    private long 					lastGazeTime = 0L;

	public GallerySphereScene(GalleryFragment gallery, Context context, ArrayList<String> thumbPaths, ArrayList<String> mediaPaths, ArrayList<Integer> mimeTypes, ArrayList<Long> mediaIds) {

		super(gallery, context);
		
		this.gallery = gallery;
		prefs = new PreferenceStore(context);
		
		// - start: Stereo support -
		sideBySide = prefs.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);
		// - end: Stereo side by side -
				
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		metrics = context.getResources().getDisplayMetrics();
        
        // In side-by-side stereo the gaze point is the centre of the left half; for example, a
        // width of 1920 gives x 480. Otherwise it is the screen centre. Integer division drops an
        // odd half pixel.
        if (sideBySide) {
        	screenCenter[0] = metrics.widthPixels/4;
        } else {
        	screenCenter[0] = metrics.widthPixels/2;
        }

        screenCenter[1] = metrics.heightPixels/2;
 
		this.thumbPaths = thumbPaths;
    	this.mediaPaths = mediaPaths;
    	this.mimeTypes = mimeTypes;
    	this.mediaIds = mediaIds;
        
        // Paint for screen text
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 27 density-independent pixels converted to screen pixels.
        paint.setTextSize(27 * metrics.density);
        paint.setTextAlign(Paint.Align.CENTER);
        
        frameCounter = 60;
 	}
	
    /**
     * Execute rotation related to where it is the heading at the moment
     */
    private void alignToHeading() {
    	
    	// Map a negative orientation value into the positive range
    	double fixedRotation = orientation.y < 0 ? orientation.y + 1f + 1f : orientation.y;
    	rotateSpheres(fixedRotation*180);
    }
    
    /**
     * Indicates selection vibrating a time
     */
    public void vibrate() {
        // Buzzes for 50 ms.
        vibrator.vibrate(50);
    }

    /**
     * Manually add one by one Sphere and apply rotation around the scene
     */
    public void rotateSpheres(double rotationDelta) {
		// Each call adds 60 new spheres to the scene and registers them with the picker;
		// updateSphereRotation is the path that only moves existing ones. It dereferences
		// focusPlane, nextButton and prevButton, so initScene must have run first.
		this.rotation += rotationDelta;

		// The extra 1 accounts for the bundled sphere in slot 0. Slots at or beyond numMedias get
		// the placeholder texture and no media.
		int numMedias = this.thumbPaths.size() + 1;
		for (int latitude = 0; latitude < 3; latitude++) {
			
			for (int longitude = 0; longitude < sphereColumns; longitude++) {
				
				// Equals longitude * 3 + latitude. Column 0 holds slots 0 to 2, column 1 holds
				// slots 3 to 5, and column 19 at latitude 2 is slot 59.
				int linearPosition = (longitude + 1) * 3 - (3 - latitude);
				
				Bitmap playIcon = null;
				Material material = new Material();
				material.setDiffuseMethod(new DiffuseMethod.Lambert());
				SpecularMethod.Phong method = new SpecularMethod.Phong();
				method.setShininess(10);
				material.setSpecularMethod(method);
				material.setAmbientIntensity(0f, 0f, 0f);
				material.enableLighting(true);		
					
				Options options = null;
				Bitmap bitmap = null;
		            
				if (linearPosition < numMedias) {          
	                options = new BitmapFactory.Options();
	                options.inMutable = true;
	                Bitmap thumbBitmap = null;	                
	                // Slot 0 shows a bundled thumbnail. Other slots decode the thumbnail file at
	                // list index slot - 1 as RGB_565.
	                if (linearPosition == 0) {
		                thumbBitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.thumb_tao_meeting_room, options);					                	
	                } else {
	                	Options thumbOptions = new BitmapFactory.Options();
	                	thumbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	                	thumbOptions.inMutable = true;
		                thumbBitmap = BitmapFactory.decodeFile(thumbPaths.get(linearPosition - 1), thumbOptions);
		                
		                // Type 2 entries get a play icon drawn over the centre of the thumbnail.
		                if (2 == mimeTypes.get(linearPosition - 1)) {
			                playIcon = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.play, options);
		                }	                	
	                }
	                
		            // A null thumbnail path or an undecodable file leaves thumbBitmap null, which
		            // falls through to the placeholder image.
		            if (null != thumbBitmap) {
	
	                    int width = 256;
	                    int height = 128;
	                    // Every thumbnail is scaled to 256 by 128 before it becomes a texture.
	                    bitmap = Bitmap.createScaledBitmap(thumbBitmap, width, height, true);
	                    
	                    Canvas canvas = new Canvas(bitmap);
	                    if (null != playIcon) {
	                        canvas.drawBitmap(playIcon, (width - playIcon.getWidth())/2, (height - playIcon.getHeight())/2, null);
	                    }
		            } else {
		                options = new BitmapFactory.Options();
		                options.inMutable = true;
			                
		                bitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.noimage_sphere, options);
		            }

	                // The decoded source and the play icon are recycled once the texture bitmap
	                // has been drawn.
	                if (null != thumbBitmap) {
	                    thumbBitmap.recycle();
	                }

	                if (null != playIcon) {
	                    playIcon.recycle();
	                }
				} else {		                
	                options = new BitmapFactory.Options();
	                options.inMutable = true;
	                bitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.noimage_sphere, options);	                    
				}

                if (null != bitmap) {
			    	try {
				    	// Texture names are unique per slot, from timeTexture0 to timeTexture59. A
				    	// TextureException leaves the sphere without a texture.
				    	textures[linearPosition] = new Texture("timeTexture" + linearPosition, bitmap);
				    	material.addTexture(textures[linearPosition]);
				    	material.setColorInfluence(0f);	
			    	} catch (TextureException e) {
			    	}						
				}
				
				// Radius 0.5 with 15 segments each way.
				Sphere sphere = new Sphere(.5f, 15, 15);
				sphere.setTransparent(true);
                sphere.setScaleX(1);
                sphere.setScaleY(1);
                sphere.setScaleZ(1);		        
		        
		        if (linearPosition < numMedias) {
			        
			        if (linearPosition == 0) {
			            // Slot 0 opens a bundled sky sphere resource as type 1 instead of a file.
			            sphere.setMediaResource(R.drawable.skysphere_default);
			            
				        sphere.setMimeType(1); 
			        } else {
				        sphere.setMediaData(mediaPaths.get(linearPosition - 1));
				        sphere.setThumbnailData(thumbPaths.get(linearPosition - 1));
				        sphere.setMimeType(mimeTypes.get(linearPosition - 1)); 
			        }
		        }

				// Rows sit at y -1.5, 0 and 1.5 for latitudes 0, 1 and 2.
				double rowY = 1.5*(latitude - 1); // Latitude axis increase from one sphere to another in order to get multiple layers 
				// Column angle in degrees. Column 0 with rotation 110 gives 18 - 110 = -92, which
				// is then placed on the circle of radius 8 by cos and sin.
				double rotY = (angleStep * (longitude + 1)) - rotation;
				sphere.setRotY(rotY);
				sphere.setPosition((sphereRadius * Math.cos((rotY/180.0f) * Math.PI)), rowY, (sphereRadius * Math.sin((rotY/180.0f) * Math.PI)));

		    	// The focus plane starts under column 0, the next button under column 1 (slot 3)
		    	// and the previous button under column 19 (slot 59), all at y -3.
		    	if (0 == linearPosition) {
					focusPlane.setRotY(rotY - 90f);
					focusPlane.setPosition((sphereRadius * Math.cos((rotY/180.0f) * Math.PI)), -3f, (sphereRadius * Math.sin((rotY/180.0f) * Math.PI)));		                    			    		
		    	} else if (3 == linearPosition) {
		    		nextButton.setRotY(rotY - 90f);
			    	nextButton.setPosition( (sphereRadius * Math.cos((rotY/180.0f) * Math.PI)), -3f, (sphereRadius * Math.sin((rotY/180.0f) * Math.PI)));
		    	} else if (59 == linearPosition) {
		    		prevButton.setRotY(rotY - 90f);
					prevButton.setPosition((sphereRadius * Math.cos((rotY/180f) * Math.PI)), -3f, (sphereRadius * Math.sin((rotY/180f) * Math.PI)));		                    			    		
		    	}
		    	
		    	// Save position of medias in top row only
		    	if (0 == latitude) {
		    		sphereTopPositions[longitude] = sphere.getPosition().clone();
		    		sphereTopPositions[longitude].y = -3f; 
		    	}
                
                // Stores the column, not the slot. onObjectPicked and ReselectRunnable use it to
                // recompute the column angle.
                sphere.setRowPosition(longitude);
				sphere.setMaterial(material);
				sphere.setColor(0);
			    getCurrentScene().addChild(sphere);
		        colorPicker.registerObject(sphere);
				// Cached so updateSphereRotation can move the sphere without rebuilding it.
				spheres[linearPosition] = sphere; // Cache for later repositioning
				
			}
		    
		}
    }
  
    public void pickAt(float x, float y) {
    	// The result is delivered to onObjectPicked, the listener registered in initScene.
    	colorPicker.getObjectAt(x, y);
    }
    
    public void updateSphereRotation(double timeScale) {
        
		// Uses the same layout formulas as rotateSpheres but only moves spheres that already
		// exist. Empty slots are skipped, and the focus plane and buttons are left where they are.
		this.rotation += timeScale;

		for (int latitude = 0; latitude < 3; latitude++) {
			
			for (int longitude = 0; longitude < sphereColumns; longitude++) {
				
				int linearPosition = (longitude + 1) * 3 - (3 - latitude);
				
				double rowY = 1.5*(latitude - 1); // Latitude axis increase from one sphere to another in order to get multiple layers 
				double rotY = (angleStep * (longitude + 1)) - rotation;
				
				if (null != spheres[linearPosition]) {
					spheres[linearPosition].setRotY(rotY);
					spheres[linearPosition].setPosition((sphereRadius * Math.cos((rotY/180.0f) * Math.PI)), rowY, (sphereRadius * Math.sin((rotY/180.0f) * Math.PI)));

			    	// Save position of medias in top row only
			    	if (0 == latitude) {
			    		sphereTopPositions[longitude] = spheres[linearPosition].getPosition().clone();
			    		sphereTopPositions[longitude].y = -3f; 
			    	}
				}
			}
		}
    }
    
    public boolean hasMedia() {
    	
    	if (null != selectedObject) {
    		String 			mediaData  	  	= selectedObject.getMediaData();
    		int    			mediaResource 	= selectedObject.getMediaResource();

    		// The selection counts as media when it has a file path or a resource id other than
    		// -1.
    		if (null != mediaData || -1 != mediaResource) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    public void openSelected() {

    	if (null != selectedObject) {
    		
	    	if (selectedObject == nextButton) {
	    		// Next wraps past the last page; for example, with sizePage 2, page 2 goes back to
	    		// 0. The thumbnail screen is then reloaded after 1000 ms, so createRenderer builds
	    		// the new page.
	    		GalleryFragment.currentPage++;
	    		if (GalleryFragment.currentPage >= GalleryFragment.sizePage + 1) {
	    			GalleryFragment.currentPage = 0;
	    		}
	    		
				gallery.controller.resetTilt();
	    		gallery.controller.showScreenDelayed(ScreenId.THUMBNAIL_VIEWER, TaoVisorApplication.screenEntries.get(ScreenId.THUMBNAIL_VIEWER), true, 1000L);
	    	} else if (selectedObject == prevButton) {
	    		GalleryFragment.currentPage--;
	    		// Previous is clamped at page 0, and nothing is reloaded when the clamp applies.
	    		if (GalleryFragment.currentPage < 0) {
	    			GalleryFragment.currentPage = 0;
	    		} else {
					gallery.controller.resetTilt();
		    		gallery.controller.showScreenDelayed(ScreenId.THUMBNAIL_VIEWER, TaoVisorApplication.screenEntries.get(ScreenId.THUMBNAIL_VIEWER), true, 1000L);
	    		}
	    	} else {
	    		String 			mediaData  	  	= selectedObject.getMediaData();
	    		int    			mimeType  	  	= selectedObject.getMimeType();
	    		int    			mediaResource 	= selectedObject.getMediaResource();

	    		// A sphere without media does nothing. The bundle carries the file path, thumbnail
	    		// path and resource id to the viewer screen.
	    		if (null != mediaData || -1 != mediaResource) {
	    			Bundle transitionBundle = new Bundle();
	    	        transitionBundle.putString("BUNDLE_MEDIA_DATA_URI", selectedObject.getMediaData());
	    	        transitionBundle.putString("BUNDLE_THUMB_DATA_URI", selectedObject.getThumbnailData());
	    	        transitionBundle.putInt("BUNDLE_MEDIA_RESOURCE_URI", selectedObject.getMediaResource());
	    	        
	    			// Type 2 opens the video sphere screen; any other type opens the photo sphere
	    			// screen.
	    			if (2 == mimeType) {
					    gallery.controller.showScreenAfter(ScreenId.VIDEO_SPHERE, TaoVisorApplication.screenEntries.get(ScreenId.VIDEO_SPHERE), true, 1000L, true, transitionBundle);
	    			} else {
				        gallery.controller.showScreenAfter(ScreenId.PHOTO_SPHERE, TaoVisorApplication.screenEntries.get(ScreenId.PHOTO_SPHERE), true, 1000L, true, transitionBundle);
	    			}
	    		}
	    	}
    	}
    }
    
    /**
     * Starts a new thread on every call. onDrawFrame calls it once per frame-rate cycle.
     */
    public void startLoader() {
        (new Thread(new GalleryThumbnailUpdater(this))).start();
    }
    
	@Override
	public void initScene() {

        // Created first because the focus plane, the buttons and later the spheres are all
        // registered with it.
        colorPicker = new ObjectColorPicker(this);
        colorPicker.setOnObjectPickedListener(this);
		
		capabilities = Capabilities.getInstance();
		maxTextureSize = capabilities.getMaxTextureSize();
		
		// - start: Ambient, diffuse, specular light method -
		lightFront = new DirectionalLight(0, 2, -1); // set the direction
		lightFront.setColor(1, 1, 1); 
		lightFront.setPower(.5f);
		getCurrentScene().addLight(lightFront);

		lightBack = new DirectionalLight(0, 2, 1); // set the direction
		lightBack.setColor(1, 1, 1); 
		lightBack.setPower(.5f);
		getCurrentScene().addLight(lightBack);
		// - end: Ambient, diffuse, specular light method -
		
		spotLight = new SpotLight();
		// The spot light is black. Its orientation follows the head on every frame.
		spotLight.setColor(Color.BLACK);
		spotLight.setPower(1.5f);
		getCurrentScene().addLight(spotLight);
		
        getCurrentCamera().setFarPlane(1000);
        getCurrentCamera().setFieldOfView(80);
		getCurrentScene().setBackgroundColor(Color.WHITE);

        // - start: Default camera position -
		getCurrentCamera().setZ(7);
        // - end: Default camera position -
        
        autoRotateThread = new Thread();
        autoRotateTask = new ReselectRunnable(this);
        
        // Focus plane placed below the selected sphere
        Material focusMaterial = new Material();
        focusMaterial.enableLighting(true);
        focusMaterial.setDiffuseMethod(new DiffuseMethod.Lambert()); 
        // This 256 by 256 ARGB bitmap backs the focus plane's alpha map. Changing it and setting
        // textureDirty makes the next frame upload it.
        alphaBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        alphaMapTexture = new AlphaMapTexture("timeTexture", alphaBitmap);
        
        try {
            focusMaterial.addTexture(alphaMapTexture);
        } catch (TextureException e) {
        }
        
        focusMaterial.setColorInfluence(1);
        focusPlane = new Plane(3f, 3f, 2, 2);
        focusPlane.setMaterial(focusMaterial);
        focusPlane.setColor(0x111111);
        focusPlane.setVisible(true); 
        
        colorPicker.registerObject(focusPlane);
        getCurrentScene().addChild(focusPlane);

        Options options = new BitmapFactory.Options();
        options.inMutable = true;
		// If the button image fails to decode, nextButton is never created and stays null. The
		// same applies to prevButton below.
		Bitmap bitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.btn_next, options);	                    
		
		if (null != bitmap) {
	    	try {
			    Material nextMaterial = new Material();
			    nextMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
			    // Lighting is disabled, so the buttons show their image unaffected by the scene
			    // lights.
			    nextMaterial.enableLighting(false);
			    nextMaterial.addTexture(new Texture("nextTexture", bitmap));
			    nextMaterial.setColorInfluence(0);	
			    nextButton = new Plane(1.5f, 1.5f, 2, 2);
			    nextButton.setTransparent(true);
			    nextButton.setScaleX(1);
			    nextButton.setScaleY(1);
			    nextButton.setScaleZ(1);
		        nextButton.setMaterial(nextMaterial);
		        colorPicker.registerObject(nextButton);
		    	getCurrentScene().addChild(nextButton);
	    	} catch (TextureException e) {
	    	}						
		}
		
        options = new BitmapFactory.Options();
        options.inMutable = true;
		bitmap = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.btn_prev, options);	                    
		
		if (null != bitmap) {
	    	try {
			    Material prevMaterial = new Material();
			    prevMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
			    prevMaterial.enableLighting(false);
			    prevMaterial.addTexture(new Texture("prevTexture", bitmap));
			    prevMaterial.setColorInfluence(0);	
			    prevButton = new Plane(1.5f, 1.5f, 2, 2);
			    prevButton.setTransparent(true);
			    prevButton.setScaleX(1);
			    prevButton.setScaleY(1);
			    prevButton.setScaleZ(1);
			    prevButton.setMaterial(prevMaterial);
		        colorPicker.registerObject(prevButton);
		    	getCurrentScene().addChild(prevButton);
	    	} catch (TextureException e) {
	    	}						
		}
		
		// The base class setup runs after this scene's own objects have been added.
		super.initScene();
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		
		// Start the loader thread once per frame rate cycle
		if (frameCounter++ >= mFrameRate) {
			
			frameCounter = 0;
			startLoader();
		}
		
        if(textureDirty) {
        	
        	alphaMapTexture.setBitmap(alphaBitmap);
        	mTextureManager.replaceTexture(alphaMapTexture);
            textureDirty = false;
        }
        
        if (null != selectedObject) {
        	
        	// Only a selected sphere spins, at 4 degrees per frame. The focus plane and buttons
        	// stay still.
        	if (selectedObject != focusPlane && (selectedObject != prevButton && selectedObject != nextButton)) {

        		// Spin the selected sphere
            	double rotY = selectedObject.getRotY() - 4.0f;

            	selectedObject.setRotY(rotY);
        	}
        }

		try {
			// Any exception from the base draw ends this frame early, skipping alignment, the spot
			// light update and picking.
			super.onDrawFrame(glUnused);
		} catch (Exception e) {
			return;
		}

		// Align the spheres to the starting heading on the first frame
		if (firstFrame && null != getCurrentCamera()) {
			firstFrame = false;
			
			alignToHeading();
		}

		// Point the spot light along the current head orientation
		headTracker.getLastHeadView(scratchArray, 0);
		scratchMatrix.setAll(scratchArray);
		scratchQuaternion.fromMatrix(scratchMatrix);
		spotLight.setOrientation(scratchQuaternion);
		
		// Pick the object at the screen center
		long current = System.currentTimeMillis();    	
		// Picks at most once every 220 ms.
		if (current - lastGazeTime > 220) {
			lastGazeTime = current;	    	
	        pickAt(screenCenter[0], screenCenter[1]);
		}
	}

    @Override
    public synchronized void onObjectPicked(Object3D object) {
    	
        // The pick is ignored for a null object, the focus plane, the previous button on page 0,
        // and the next button when imageCount / 60 + 1 == 1. For example, 59 files give 0 + 1 = 1,
        // so next is ignored; 60 files give 2, so it is accepted.
        if (null != object && null != gallery.controller && (object != focusPlane && !(0 == GalleryFragment.currentPage && object == prevButton) && !(object == nextButton && (gallery.imageCount/60 + 1 == 1)))) {

        	// Nothing is selected yet, so this object becomes the selection.
        	if (null == selectedObject) {        		
		        gallery.controller.hidePivot();
    	        
        		// Only spheres move the focus plane and the page buttons
        		if (null != focusPlane && (null != nextButton && null != prevButton) 
        				&& (object != focusPlane) && (object != nextButton && object != prevButton)
        			) {
	    	        // Row position of the picked sphere
	    	        int linearPosition = object.getRowPosition();
	    	       
	    	        // Focus box position
	    	        focusPlane.setPosition(sphereTopPositions[linearPosition]);
	    	        
	    	        double rotY = (angleStep * (linearPosition + 1)) - rotation;
	    	        focusPlane.setRotY(rotY - 90f);            		        
	
	    	        // Prev box rotation	        
	    	        int prevPosition = (linearPosition - 1 < 0) ? sphereColumns - 1 : linearPosition - 1;
	    	        prevButton.setPosition(sphereTopPositions[prevPosition]);
	    	        rotY = (angleStep * (prevPosition + 1)) - rotation;
	    	        prevButton.setRotY(rotY - 90f);            		        
	    	        
	    	        // Next box rotation
	    	        int nextPosition = (sphereColumns - 1 >= linearPosition + 1) ? linearPosition + 1 : 0;
	    	        nextButton.setPosition(sphereTopPositions[nextPosition]);
	    	        rotY = (angleStep * (nextPosition + 1)) - rotation;
	    	        nextButton.setRotY(rotY - 90f);      
        		}
        		
        		// Set before the scale animation, so onDrawFrame begins spinning the object from
        		// the next frame.
        		selectedObject = object;
        		
        		// Scale code
            	ScaleAnimation3D scale = new ScaleAnimation3D(new Vector3(1.6, 1.6, 1.6));
            	scale.setInterpolator(new LinearInterpolator());
                scale.registerListener(new SelectAnimationListener(this));
            	scale.setDurationMilliseconds(200);
            	scale.setRepeatCount(0);
            	scale.setRepeatMode(RepeatMode.NONE);
            	scale.setTransformable3D(object);
            	getCurrentScene().registerAnimation(scale);
            	scale.play();

            	// Vibrate
            	vibrate();
        	} else if (selectedObject != object) {
        		selectedObject.setScaleX(1);
        		selectedObject.setScaleY(1);
        		selectedObject.setScaleZ(1);
		        gallery.controller.hidePivot();
            } else {		        
                autoRotateThread.interrupt();
                autoRotateThread = new Thread(autoRotateTask);
                autoRotateThread.start();
            }
        }    	
    }
}
