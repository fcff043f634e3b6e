/*
 * Builds the images used for map markers and related icons. Each static helper decodes a drawable
 * resource, picked by a type flag or by the country that Settings reports, and then returns one of
 * three things: a resource id, a raw Bitmap, or a BitmapDescriptor wrapped around the decoded
 * bitmap. The class holds no state. Several descriptor and bitmap helpers first call
 * testDescriptorFactory so that map services are initialized before BitmapDescriptorFactory is
 * used.
 */
package com.veldevia.android.controls.map;

import com.veldevia.android.legacy.GettApplication;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Creates images for the google maps markers (logos)
 * 
 */
public class MapImageFactory {
	
	/**
	 * Compares the id against fixed POI and search drawables and returns the matching confirmation
	 * icon. For example, ic_search_home gives ic_conformation_home whatever isPickup is. Any other
	 * id, including 0, falls through to the pickup or destination pin chosen by isPickup.
	 */
	public static int getIconById(int id, boolean isPickup) {
		if (id == R.drawable.ic_poi_hotel) {
			return R.drawable.ic_conformation_hotel;
		} else if (id == R.drawable.ic_poi_restaurant) {
			return R.drawable.ic_conformation_rest;
		} else if (id == R.drawable.ic_poi_train) {
			return R.drawable.ic_conformation_trainstation;
		} else if (id == R.drawable.ic_poi_airport) {
			return R.drawable.ic_conformation_airport;
		} else if (id == R.drawable.ic_search_fav) {
			return R.drawable.ic_conformation_fav;
		} else if (id == R.drawable.ic_search_work) {
			return R.drawable.ic_conformation_work;
		} else if (id == R.drawable.ic_search_home) {
			return R.drawable.ic_conformation_home;
		}else if (id == R.drawable.ic_poi_bar_nightlife) {
			return R.drawable.ic_conformation_bar;
		}else if (id == R.drawable.ic_poi_mall) {
			return R.drawable.ic_conformation_moll;
		} else {
			return isPickup ? R.drawable.ic_conformation_pickup : R.drawable.ic_conformation_destination;
		}
	}
	
	/** The marker of a favorite place on the map (the favorite pin). */
	public static BitmapDescriptor getFavoriteImageDescriptor(Resources res){
		Bitmap src = BitmapFactory.decodeResource(res, R.drawable.ic_fav_map);
		testDescriptorFactory();
		BitmapDescriptor resultIcon = BitmapDescriptorFactory.fromBitmap(src);
		// The decoded bitmap is recycled once the descriptor has been built, and only the
		// descriptor is returned.
		src.recycle();
		return resultIcon;
	}

	public static BitmapDescriptor getSmallImageDescriptor(int type, Resources res){
		Bitmap src;
		// A type of 1 selects the pickup drawable; any other value, including 0 or a negative
		// number, selects the dropoff one. The same rule applies to the other type-based helpers
		// below.
		if(type == 1)
			src = BitmapFactory.decodeResource(res, R.drawable.ic_pickup_small);
		else
			src=BitmapFactory.decodeResource(res, R.drawable.ic_dropoff_small);
		testDescriptorFactory();
		BitmapDescriptor resltIcon = BitmapDescriptorFactory.fromBitmap(src);
		src.recycle();
		return resltIcon;
	}
	
	public static BitmapDescriptor getLineSmallDotImageDescriptor(int type, Resources res){
		Bitmap src;
		if(type == 1)
			src = BitmapFactory.decodeResource(res, R.drawable.ic_pickup_small_dot);
		else
			src=BitmapFactory.decodeResource(res, R.drawable.ic_dropoff_small_dot);
		
		BitmapDescriptor resltIcon = BitmapDescriptorFactory.fromBitmap(src);
		src.recycle();
		return resltIcon;
	}

	public static BitmapDescriptor getLineDisableImageDescriptor(int type,Resources res){
		Bitmap src;
		if(type == 1)
			src = BitmapFactory.decodeResource(res, R.drawable.ic_pin_disabled_dot);
		else
			src=BitmapFactory.decodeResource(res, R.drawable.ic_dropoff_disabled_dot);
		
		BitmapDescriptor resltIcon = BitmapDescriptorFactory.fromBitmap(src);
		src.recycle();
		return resltIcon;
	}
	
	/**
	 * Returns a resource id rather than a decoded image. Type chooses pickup or dropoff, and
	 * isPlaceRequest chooses the air variant: type 2 with isPlaceRequest false gives
	 * ic_pin_dropoff_dot.
	 */
	public static int getLineBigDotImage(int type,boolean isPlaceRequest){
  		int image;
  		if(type == 1)
  			image = isPlaceRequest?R.drawable.ic_pin_air:R.drawable.ic_dude_point; 
  		else
  			image= isPlaceRequest?R.drawable.ic_dropoff_air:R.drawable.ic_pin_dropoff_dot;
  		return image;
  	}
	
	/**
	 * Decodes the same drawables that getLineBigDotImage returns when isPlaceRequest is false.
	 */
	public static BitmapDescriptor getLineBigDotImageDescriptor(int type, Resources res){
  		Bitmap src;
  		if (type == 1) {
  			src = BitmapFactory.decodeResource(res, R.drawable.ic_dude_point);
  		} 
  		else
  			src=BitmapFactory.decodeResource(res, R.drawable.ic_pin_dropoff_dot);
  		BitmapDescriptor resltIcon = BitmapDescriptorFactory.fromBitmap(src);
  		src.recycle();
  		return resltIcon;
  	}
	
	public static BitmapDescriptor getWalkingPathCircle(Resources res, boolean green){
		Bitmap src = BitmapFactory.decodeResource(res, green ? R.drawable.ic_green_dot:R.drawable.ic_red_dot);
		BitmapDescriptor resltIcon = BitmapDescriptorFactory.fromBitmap(src);
		src.recycle();
		return resltIcon;
	}
	
	/**
	 * The Bitmap is returned without being recycled, because ImageCacheHelper keeps
	 * getTaxiImageDescriptor(true) as its selected default. Countries are checked in the order UK,
	 * US, Russia, and anything else gets the _il images; small switches to the smaller variant.
	 */
	public static Bitmap getTaxiImageDescriptor(boolean small){
		testDescriptorFactory();
		Bitmap resltIcon;
		if(Settings.getInstance().isUnitedKingdom())
			resltIcon =  BitmapFactory.decodeResource(GettApplication.getContext().getResources(), small?R.drawable.carmap_small_uk:R.drawable.carmap_uk);
		else if(Settings.getInstance().isUnitedStates())
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), small?R.drawable.carmap_small_ny:R.drawable.carmap_ny);
		else if(Settings.getInstance().isRussia())
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), small?R.drawable.carmap_small_ru:R.drawable.carmap_ru);
		else
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), small?R.drawable.carmap_small_il:R.drawable.carmap_il);
		return resltIcon;
	}
	
	
	/**
	 * The probe's return value is thrown away. Only when the call throws does MapsInitializer run,
	 * using the application context, so later BitmapDescriptorFactory calls find map services
	 * ready.
	 */
	private static void testDescriptorFactory(){
		//Test approach initialize the map services if the are not available yet
		try{
			BitmapDescriptorFactory.defaultMarker(210);
		}catch(Exception e){
			MapsInitializer.initialize(GettApplication.getContext());
		}
	}
	
	/**
	 * Gives the resource id for the same small car that getTaxiImageDescriptor(true) decodes, with
	 * the same country order.
	 */
	public static int getTaxiImageResource(){
		int resltIcon;
		if(Settings.getInstance().isUnitedKingdom())
			resltIcon =  R.drawable.carmap_small_uk;
		else if(Settings.getInstance().isUnitedStates())
			resltIcon =  R.drawable.carmap_small_ny;
		else if(Settings.getInstance().isRussia())
			resltIcon =  R.drawable.carmap_small_ru;
		else
			resltIcon =  R.drawable.carmap_small_il;
		return resltIcon;
	}

	/**
	 * Always decodes the small not-selected variant. ImageCacheHelper keeps the result un-recycled
	 * as its unselected default.
	 */
	public static Bitmap getUnselectedMapTaxiImageDescriptor(){
		testDescriptorFactory();
		Bitmap resltIcon;
		if(Settings.getInstance().isUnitedKingdom())
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), R.drawable.carmap_small_uknot_selected);
		else if(Settings.getInstance().isUnitedStates())
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), R.drawable.carmap_small_nynot_selected);
		else if(Settings.getInstance().isRussia())
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), R.drawable.carmap_small_runot_selected);
		else
			resltIcon = BitmapFactory.decodeResource(GettApplication.getContext().getResources(), R.drawable.carmap_small_ilnot_selected);
		return resltIcon;
	}
	
	public static Bitmap getFoundYouATaxiBitmap(Resources res){
		Bitmap result;
		// Russia is checked before the US here, while the other helpers check the US first. The
		// order only matters if Settings reports true for more than one country.
		if(Settings.getInstance().isUnitedKingdom())
			result = BitmapFactory.decodeResource(res, R.drawable.car_uk);  
		else if(Settings.getInstance().isRussia())
			result =  BitmapFactory.decodeResource(res, R.drawable.car_ru);  	
		else if(Settings.getInstance().isUnitedStates())
			result =  BitmapFactory.decodeResource(res, R.drawable.car_ny);
		else
			result =  BitmapFactory.decodeResource(res, R.drawable.car_il);  
		return result;
	}
	
	public static int getCashIconIdByCountry(String countryCode){
		// Pound is the fallback. Matching ignores case, so "US" and "us" both give the dollar; a
		// null code also gives the pound, since equalsIgnoreCase returns false for null.
		int result = R.drawable.ic_pound; 

		if("us".equalsIgnoreCase(countryCode))
			result = R.drawable.ic_dollar;
		else if("is".equalsIgnoreCase(countryCode))
			result = R.drawable.ic_shekel;
		else if("ru".equalsIgnoreCase(countryCode))
			result = R.drawable.ic_rubel;

		return result;
	}

	/**
	 * Tints the small car by drawing it into a fresh bitmap through a LightingColorFilter. The
	 * filter multiplies each RGB channel by the matching channel of color and adds nothing. For
	 * example, color 0xFF0000 keeps red and zeroes green and blue, so the car turns red.
	 */
	@TargetApi(11)
	public static BitmapDescriptor getColoredTaxiImageDescriptor(Context context, int color, Settings settings){
		testDescriptorFactory();

		Bitmap bitmap;

		if(settings.isUnitedKingdom())
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.carmap_small_uk);
		else if(settings.isUnitedStates())
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.carmap_small_ny);
		else if(Settings.getInstance().isRussia())
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.carmap_small_ru);
		else
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.carmap_small_il);

		// The new bitmap has the same width, height and config as the source, so drawing at 0,0
		// covers it exactly.
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

		Canvas c = new Canvas(resultBitmap);

		//Tint the car image with the requested color
		Paint paint = new Paint();
		LightingColorFilter colorFilter = new LightingColorFilter(color, 0x00000000);
		paint.setColorFilter(colorFilter);
		c.drawBitmap(bitmap, 0, 0, paint);

		// Only resultBitmap is wrapped, so the source can be recycled once it has been drawn.
		bitmap.recycle();

		return BitmapDescriptorFactory.fromBitmap(resultBitmap);
	}

	/**
	 * Not recycled: ImageCacheHelper holds this bitmap as its line-car default.
	 */
	public static Bitmap getLineCarBitmap(Resources res) {
		return  BitmapFactory.decodeResource(res, R.drawable.ic_pickup_car_line);
	}
	
}
