/*
 * Shared helpers used across the app's screens: connectivity checks, user-facing handling of
 * Retrofit failures, dp conversion, saving the colour list, screen transitions, number formatting
 * and image loading. Images load through Glide, and each one that loads is then saved on a
 * background AsyncTask as a JPEG in the app's external files directory. The file is named by the
 * MD5 of the image's source string, so getImageFile can find it again from that same string. Most
 * helpers catch their own failures and report them to Crashlytics instead of throwing.
 */
package com.ralvivia.bike.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.model.BasicListItemModel;
import com.ralvivia.bike.model.ColorModel;
import com.ralvivia.bike.model.ImageRequestConfig;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.provider.dealer.DealerColumns;
import com.ralvivia.bike.ui.AlertDialogs;
import com.ralvivia.bike.ui.BookNowScreen;
import com.ralvivia.bike.ui.HomePageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import retrofit.RetrofitError;

public class AppUtils {

	/**
	 * Returns true if any network is in the CONNECTED state, not only the default one, so a device
	 * with working Wi-Fi but no mobile data still counts as online.
	 */
	@SuppressWarnings("ConstantConditions")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false; // service not found
		// From API 21 on, networks are listed through Network handles. Older releases only offer
		// the NetworkInfo array.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Network[] networks = cm.getAllNetworks();
			if (networks != null) {
				for (final Network net : networks) {
					final NetworkInfo info = cm.getNetworkInfo(net);
					// A network gone since the listing has no info.
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} else {
			final NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (final NetworkInfo nai : netinfo) {
					if (nai.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows only a short toast on the application context, so it works without an Activity. HTTP
	 * and UNEXPECTED failures share the server_error text.
	 */
	public static void showRetrofitError(RetrofitError error) {
		switch (error.getKind()) {
		case NETWORK:
			Toast.makeText(
					ApplicationController.getAppInstance(),
					ApplicationController.getAppInstance().getString(
							R.string.network_error), Toast.LENGTH_SHORT)
					.show();
			break;
		case UNEXPECTED:
			Toast.makeText(
					ApplicationController.getAppInstance(),
					ApplicationController.getAppInstance().getString(
							R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		case CONVERSION:
			Toast.makeText(
					ApplicationController.getAppInstance(),
					ApplicationController.getAppInstance().getString(
							R.string.application_error), Toast.LENGTH_SHORT)
					.show();
			break;
		case HTTP:
			Toast.makeText(
					ApplicationController.getAppInstance(),
					ApplicationController.getAppInstance().getString(
							R.string.server_error), Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * The analytics event uses the request URL as category, the HTTP status as action and the
	 * error kind as label. It is sent only when a response exists, so failures that never got a
	 * response are not tracked.
	 */
	public static void handleRetrofitError(RetrofitError error, Activity context) {
		if (error != null && error.getResponse() != null
				&& error.getKind() != null) {
			AnalyticsTracker.sendEvent("Utils-RetrofitError", error.getUrl(),
					String.valueOf(error.getResponse().getStatus()), error
							.getKind().name());
		}
		switch (error.getKind()) {
		case NETWORK:
			// The home page gets a toast. Any other screen gets a dialog unless it is finishing,
			// because a dialog cannot be attached to a window that is being torn down.
			if (context instanceof HomePageActivity)
				Toast.makeText(
						ApplicationController.getAppInstance(),
						context.getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			else {
				if (!context.isFinishing())
					AlertDialogs
							.showAlertDialog(
									context,
									"Network error",
									ApplicationController
											.getAppInstance()
											.getString(R.string.network_error));

			}
			break;
		case UNEXPECTED:
			// For this kind and the two below, only BookNowScreen gets a dialog. Every other
			// screen gets a toast.
			if (!(context instanceof BookNowScreen))
				Toast.makeText(
						ApplicationController.getAppInstance(),
						ApplicationController.getAppInstance().getString(
								R.string.server_error), Toast.LENGTH_SHORT)
						.show();
			else if (!context.isFinishing())
				AlertDialogs
						.showAlertDialog(
								context,
								"Server error",
								ApplicationController
										.getAppInstance()
										.getString(R.string.something_went_wrong));
			break;
		case CONVERSION:
			if (!(context instanceof BookNowScreen)) {
				Toast.makeText(
						ApplicationController.getAppInstance(),
						ApplicationController.getAppInstance().getString(
								R.string.application_error), Toast.LENGTH_SHORT)
						.show();
			} else if (!context.isFinishing())
				AlertDialogs
						.showAlertDialog(
								context,
								"Something went wrong",
								ApplicationController
										.getAppInstance()
										.getString(R.string.something_went_wrong));
			break;
		case HTTP:
			if (!(context instanceof BookNowScreen))
				Toast.makeText(
						ApplicationController.getAppInstance(),
						ApplicationController.getAppInstance().getString(
								R.string.server_error), Toast.LENGTH_SHORT)
						.show();
			else if (!context.isFinishing())
				AlertDialogs
						.showAlertDialog(
								context,
								"Server error",
								ApplicationController
										.getAppInstance()
										.getString(R.string.server_error));
			break;
		default:
			break;
		}
	}

	public static int dpToPixels(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The result is based on the screen's measured horizontal dpi, not its density bucket. For
		// example, with xdpi 320: 320 / 160 = 2.0, and 10 dp gives 20 px.
		int pixels = Math.round(displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
				* dp);
		return pixels;
	}

	/**
	 * Replaces the private "color.ser" file with the serialized list. The result is true only when
	 * both writeObject and close succeed. Elements that cannot be serialized make writeObject
	 * throw, and the method then returns false.
	 */
	public static boolean saveColors(Context context, ArrayList<ColorModel> colors) {
		boolean isSaved = false;
		try {

			FileOutputStream fos = context.openFileOutput("color.ser",
					context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			try {
				os.writeObject(colors);
				os.close();
				isSaved = true;
			} catch (IOException e) {
				e.printStackTrace();
				os.close();
				fos.close();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);

		}
		return isSaved;
	}

	/**
	 * The action is matched ignoring case, and an unknown action keeps the default animation.
	 * Android applies the override only right after startActivity or finish.
	 */
	public static void overrideTransition(Activity context, String action) {
		if (action.equalsIgnoreCase("next")) {
			context.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		} else if (action.equalsIgnoreCase("back")) {
			context.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);

		} else if (action.equalsIgnoreCase("up")) {
			context.overridePendingTransition(R.anim.push_up_in,
					R.anim.push_up_out);

		} else if (action.equalsIgnoreCase("down")) {
			context.overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);

		} else if (action.equalsIgnoreCase("fadein")) {
			context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		} else if (action.equalsIgnoreCase("zero")) {
			context.overridePendingTransition(R.anim.zero_duration,
					R.anim.zero_duration);

		}

	}

	/**
	 * Returns "" if loading the profile throws. It can also return null when the stored profile
	 * has no user id.
	 */
	public static String getLoginDetail(Context context) {
		String userId = "";
		try {
			UserProfileModel profileModel = PreferenceUtils
					.loadLogin(context);

			userId = profileModel.getUserId();

		} catch (Exception e) {
		}
		return userId;
	}

	/**
	 * Returns "-" when there is no connected active network, "WIFI" for Wi-Fi, "2G", "3G" or "4G"
	 * from the mobile subtype, and "?" for any other type or subtype. For example, a mobile HSPAP
	 * link gives "3G".
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		String connInfo = "-";
		if (activeNetwork != null && activeNetwork.isConnected()) {

			// Connected to the internet
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				connInfo = "WIFI";
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = activeNetwork.getSubtype();

				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					connInfo = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					connInfo = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					connInfo = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					connInfo = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					connInfo = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					connInfo = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					connInfo = "4G";
					break;
				// Unknown
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					connInfo = "?";
					break;
				}
			} else {
				connInfo = "?";
			}
		}
		return connInfo;

	}

	/**
	 * The varargs are passed on as the resource's format arguments. For a resource "Hi %1$s" and s
	 * = {"Ann"}, the result is "Hi Ann".
	 */
	public static String getString2(int id,String... s){
		String source = ApplicationController.getAppInstance().getResources().getString(id, s);
		return source;
}

	/**
	 * The dealers of the city. Returns null when cityModel is null; otherwise the caller owns the
	 * cursor and must close it.
	 */
	public static Cursor getDealersCursor(Context context, BasicListItemModel cityModel) {
		Cursor cur = null;
		if (cityModel != null) {
			// The city id is bound as a selection argument, so it is never spliced into the SQL
			// text.
			String where = "city_id = ?";
			String[] args = {cityModel.getId()};
			cur = context.getContentResolver().query(DealerColumns.CONTENT_URI, DealerColumns.PROJECTION, where, args, null);

		}
		return cur;
	}
	/**
	 * The pattern follows DecimalFormat. For example, "#,##0.00" with "1234.5" gives "1,234.50".
	 * Input that is not numeric makes Double.valueOf throw.
	 */
	public static String formatNumber(String stringFormat, String toFormat) {
		NumberFormat formatter = new DecimalFormat(stringFormat);
		String formattedToString = formatter.format(Double.valueOf(toFormat));
		return formattedToString;
	}
	public static void loadImage(final Context context, final String s, ImageView iv, int placeholder) {
		OutOfMemoryError e = null;
		// Images are always loaded from the server; the local branch is never taken.
		if (0 == 0) {
			try {
				DebugLog.error("Returning from server:" + s);
				// Glide fills iv. On success, the listener saves the loaded drawable in the
				// background under the name s. Both callbacks return false so Glide still does its
				// own handling: it shows the image, or falls back on failure.
				Glide.with(context).load(s).placeholder(placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
						if (e != null)
							Crashlytics.logException(e);
						return false;
					}

					@Override
					public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						ImageRequestConfig requestConfig = new ImageRequestConfig();
						requestConfig.setContext(context);
						requestConfig.setDrawable(resource);
						requestConfig.setName(s);
						executeTask(createImageTask(), requestConfig);
						return false;
					}
				}).into(iv);
			} catch (OutOfMemoryError error) {
				// Only an OutOfMemoryError raised while the request is being set up lands here. It
				// is reported once, after the branch.
				e = error;
			}

		} else {
			try {
				DebugLog.error("Returning from local:" + s);

				Glide.with(context).load(s).placeholder(placeholder).into(iv);
			} catch (OutOfMemoryError error) {
				e = error;

			}
		}
		if (e != null) {
			Crashlytics.logException(e);
		}
	}

	public static File getImageFile(Context context, String name) {
		// Uses the same hashed name as saveImage, so the lookup matches only the exact source
		// string that was saved. The result is null when the image has not been saved yet.
		String name1 = md5(name);
		File f = new File(context.getExternalFilesDir(null), name1 + ".jpg");
		return (!f.exists()) ? null : f;
	}

	public static void saveImage(final Context context, com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, String name) {
		try {
			String name1 = md5(name);
			// Only bitmap-backed drawables can be saved. Any other kind fails this cast, and the
			// Throwable handler below reports it.
			Bitmap bitmap = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable) drawable).getBitmap();
			OutputStream fOut = null;
			File file = new File(context.getExternalFilesDir(null), name1 + ".jpg");
			// An image already on disk is not rewritten. A new one is written as a full-quality
			// JPEG and then also added to the system media store.
			if (!file.exists()) {
				fOut = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
			}
		} catch (SecurityException se) {
			// The save runs on a background task, so the toast is shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Please grant external storage permission.", Toast.LENGTH_LONG).show();
				}
			});
			Crashlytics.logException(se);
		} catch (Throwable e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * A fresh task is built for each save, because an AsyncTask instance can be executed only
	 * once.
	 */
	public static AsyncTask<ImageRequestConfig, Void, Void> createImageTask() {
		return new AsyncTask<ImageRequestConfig, Void, Void>() {
			@Override
			protected Void doInBackground(ImageRequestConfig... params) {
				AppUtils.saveImage(params[0].getContext(), params[0].getDrawable(), params[0].getName());
				return null;
			}

		};
	}

	public static void executeTask(AsyncTask<ImageRequestConfig, Void, Void> task, ImageRequestConfig conig) {
		// The thread pool lets several image saves run at once instead of queuing them one after
		// another on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, conig);
	}

	/**
	 * Returns a 32-character lowercase hex digest, or "" if MD5 is unavailable. The input bytes
	 * use the platform default charset.
	 */
	public static String md5(String in) {
		MessageDigest digest;
		String hash = "";
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns the signed byte into a value from 0 to 255, so -1
				// becomes "ff". The loop below pads single digits, so 0x0A becomes "0a".
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2) h = "0" + h;
				hexString.append(h);
			}
			hash = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;

	}
}
