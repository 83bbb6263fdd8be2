/*
 * Lets a user report a spot: a photo passed in by file path or picked from the gallery, one of six
 * category labels, and a place taken from the device location or chosen in MapSearchActivity.
 * onCreate starts background tasks that decode the photo and obtain the map, and the location
 * client, connected in onStart, triggers an address lookup that fills the label and marks the map.
 * Submitting writes the bitmap as a JPEG into the cache directory and uploads it, then reads back
 * its metadata, fetches the user's metadata and saves a Response record, each step running inside
 * the previous step's success callback. The progress dialog opened at submit is dismissed on each
 * failure branch and on final success, and useDeviceLocation decides whether the record carries
 * the device coordinates or the picked lat and lon.
 */
package com.evrilix.cleanindia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kinvey.android.AsyncAppData;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.MediaHttpUploader;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.model.FileMetaData;
import com.kinvey.java.model.KinveyMetaData;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.CustomUser;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.ImageViewActivity;
import com.evrilix.cleanindia.util.ScalingUtilities;
import com.evrilix.cleanindia.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Activity for posting responses. It handles the map address, the image
 * taken with the camera or picked from the gallery, and posts the
 * response together with its image file to Kinvey.
 */
@SuppressLint("NewApi")
public class PostResponseActivity extends Activity implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * Static, set in onCreate; listeners and Kinvey callbacks use it for toasts, intents and the
     * login preference.
     */
    private static Context mContext;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    TextView location,typeLocation;
    TextView road,building,park,railway,toilet,other;
    /**
     * Holds the text of the selected category label; init starts it at the road label, and
     * resetCategory empties it before a label listener sets it again.
     */
    String category="";
    /**
     * Stays true until MapSearchActivity returns a place. Once false, onConnected skips the
     * address lookup so the picked address is not overwritten, and getResponse uses lat and lon
     * instead of the device's last location.
     */
    boolean useDeviceLocation = true;
    Typeface regularTypeface;
    private static final String BITMAP_STORAGE_KEY = "viewbitmap";
    MarkerOptions markerOptions;
    private static final String IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility";
    private ImageView mImageView;
    /**
     * Bitmap restored from the saved state; LoadImageTask prefers it over the one it decodes, so a
     * restored photo survives a rotation.
     */
    private Bitmap mImageBitmap;
    private static final int SELECT_A_PHOTO = 2;
    private static final int ACTION_TAKE_PHOTO_B = 1;
    LinearLayout imageLayout;
    private  GoogleMap mMap;
    ProgressBar loading;
    Typeface boldTypeface;
    ProgressDialog progressDialog=null;
    /**
     * File path of a photo handed in by the starting intent; null when none was passed.
     */
    String mCurrentPhotoPath;
    /**
     * Set by postFeed and reused as the upload id, the metadata lookup key and the record's
     * fileId, so getResponse depends on postFeed having run first.
     */
    String filename;
    File imageFile;
    /**
     * The image that postFeed compresses and uploads; filled by LoadImageTask or by a gallery
     * pick.
     */
    Bitmap bitmap;
    static Activity activity;

    LocationClient mLocationClient;


    /**
     * Kinvey collection named "response" into which saveResponse writes the finished record.
     */
    AsyncAppData<Response> response;
    RelativeLayout map;

    /**
     * Submits only when a last location exists, a connection is available and the user is logged
     * in; otherwise it shows a toast or opens FaqActivity for login.
     */
    View.OnClickListener submitFeedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mLocationClient.getLastLocation()!=null){
				if (Utils.hasConnection()) {

					if(!Utils.getSharedPreferences("login", mContext)){
						//login not clicked yet
						Intent i = new Intent(mContext,FaqActivity.class);
						// Request code 3 brings control back to the matching case in
						// onActivityResult, which repeats these checks and submits without opening
						// FaqActivity again.
						startActivityForResult(i,3);

					}
					else{
					if (BootstrapApplication.getInstance().getKinveyService().user().isUserLoggedIn()) {

						// The dialog must exist before postFeed runs, because postFeed and every
						// callback it chains dismiss or update it.
						progressDialog = ProgressDialog.show(PostResponseActivity.this,
								"Submitting your response", "Please wait while we upload - just a moment");
						progressDialog.show();
						postFeed();
					} else {
						//Send to FAQ
						Intent i = new Intent(mContext,FaqActivity.class);
						startActivityForResult(i,3);
					}
				}} else
                    Utils.showCenteredToast(mContext, "Unable to post. Check your internet connection");
            }
            else{
                Utils.showCenteredToast(mContext, "Unable to post. Location not available");
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_response);

        mContext = this;
        activity = this;
        getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setTitle("I Clean India");
        init();

		// The extra's key comes from a string resource; with a path the photo is decoded in the
		// background, without one the image-choice layout is shown instead.
		mCurrentPhotoPath = getIntent().getStringExtra(mContext.getResources().getString(R.string.params));
		if(mCurrentPhotoPath!=null) {
			(new LoadImageTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}
		else
        {
			imageLayout.setVisibility(View.VISIBLE);
        }
        // Obtaining the map runs on the thread pool alongside the image decoding rather than
        // queued behind it.
        new LoadMap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

		// Listeners set up in init read this field only when clicked, and connect() is called
		// later in onStart, so creating it here, after init, is early enough.
		mLocationClient = new LocationClient(this, this, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void init()
	{		mImageView = (ImageView) findViewById(R.id.imageView1); //Initalize image view
		mImageBitmap = null;
		TextView submitFeedButton = (TextView) findViewById(R.id.btn_submit); //Feed Submit button functionality
		submitFeedButton.setOnClickListener(submitFeedListener);
		location = (TextView) findViewById(R.id.text_location);
        location.setText("No Location Found");
		loading = (ProgressBar) findViewById(R.id.progressBar);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		//Lato-Reg Font for Textsetting and Fonts
		final String regularFontPath = "Lato-Reg.ttf";
		final String boldFontPath = "Lato-Bol.ttf";
		regularTypeface = Typeface.createFromAsset(getAssets(), regularFontPath);
		boldTypeface = Typeface.createFromAsset(getAssets(), boldFontPath);
		location.setTypeface(regularTypeface);
		submitFeedButton.setTypeface(boldTypeface);
		typeLocation = (TextView) findViewById(R.id.text_type_location);
		typeLocation.setTypeface(regularTypeface);
        road = (TextView) findViewById(R.id.text_road);
        building = (TextView) findViewById(R.id.text_building);
        park = (TextView) findViewById(R.id.text_park);
        railway = (TextView) findViewById(R.id.text_railway);
        toilet = (TextView) findViewById(R.id.text_toilet);
        other = (TextView) findViewById(R.id.text_other);
		road.setTypeface(regularTypeface);
		building.setTypeface(regularTypeface);
		park.setTypeface(regularTypeface);
		railway.setTypeface(regularTypeface);
		toilet.setTypeface(regularTypeface);
		other.setTypeface(regularTypeface);
		response = BootstrapApplication.getInstance().getKinveyService().appData("response", Response.class);

		// The road label is the default, so a submission without a tap still carries a category.
		category=road.getText().toString();

        // Each label's listener blanks all six through resetCategory, then records its own text
        // and highlights itself, so at most one label is highlighted.
        road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=road.getText().toString();
                road.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));
            }
        });
        building.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=building.getText().toString();
                building.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));

            }
        });
        park.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=park.getText().toString();
                park.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));
            }
        });
        railway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=railway.getText().toString();
                railway.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));
            }
        });
        toilet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=toilet.getText().toString();
                toilet.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));
            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCategory();
                category=other.getText().toString();
                other.setBackgroundColor(PostResponseActivity.this.getResources().getColor(R.color.enabled));
            }
        });

		map = (RelativeLayout) findViewById(R.id.Lmap) ;

		// Tapping the map area needs a known last location; it is handed over through the
		// application object, and the result arrives as request code 1.
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                if (mLocationClient.getLastLocation() != null) {
				BootstrapApplication.getInstance().setLocation(mLocationClient.getLastLocation());
				Intent intent = new Intent(mContext, MapSearchActivity.class);
				startActivityForResult(intent, 1);
                }
                else
                {
                    Utils.showCenteredToast(mContext,"Location Not Available");
                }

			}
		});
        // The current address text is passed as the "add" preference; the location is passed only
        // while the client is connected and is set to null otherwise.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLocationClient.isConnected() == true){
                    BootstrapApplication.getInstance().setLocation(mLocationClient.getLastLocation());
                    BootstrapApplication.getInstance().setSharedPreferences("add", location.getText().toString());
                    Intent intent = new Intent(mContext, MapSearchActivity.class);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    BootstrapApplication.getInstance().setSharedPreferences("add", location.getText().toString());
                    BootstrapApplication.getInstance().setLocation(null);
                    Intent intent = new Intent(mContext, MapSearchActivity.class);
                    startActivityForResult(intent, 1);

                }


            }
        });

		// The bitmap travels through the application object, not the intent; the boolean extra
		// only tells ImageViewActivity to look there.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ImageViewActivity.class);
				if(bitmap!=null)
				{
					BootstrapApplication.getInstance().setBitmap(bitmap);
				}
				intent.putExtra("bitmap",true);
				startActivity(intent);
			}
		});

	}

    /**
     * Clears the selection and paints all six labels blank; callers set the new category right
     * after.
     */
    private void resetCategory() {
        category="";
        road.setBackgroundColor(getResources().getColor(R.color.blank));
        building.setBackgroundColor(getResources().getColor(R.color.blank));
        park.setBackgroundColor(getResources().getColor(R.color.blank));
        railway.setBackgroundColor(getResources().getColor(R.color.blank));
        toilet.setBackgroundColor(getResources().getColor(R.color.blank));
        other.setBackgroundColor(getResources().getColor(R.color.blank));
    }

    private void postFeed() {
		// A user id u1 yields u1_ followed by the 15-character yyyyMMdd_HHmmss stamp and .jpg, so
		// uploads by one user differ by the second they start.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String id = BootstrapApplication.getInstance().getKinveyService().user().getId();
		filename = id+"_" + timeStamp + ".jpg";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// With no bitmap the stream stays empty and bitmapdata has length zero; otherwise it holds
		// a JPEG at quality 80.
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		}
		byte[] bitmapdata = bos.toByteArray();
		try {
			bos.flush();
		} catch (IOException e1) {
		}
		// The cached copy is what the uploader sends. A write error ends the submit with its
		// message, so no empty or partial file goes out.
		imageFile = new File(mContext.getCacheDir(), filename);

		try {
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
		} catch (Exception e1) {
			Utils.showCenteredToast(mContext, e1.getMessage());
			progressDialog.dismiss();
			return;
		}
		// Id and file name are both set to filename so downloadMetaData(filename) finds this
		// upload; marked public.
		final FileMetaData myFileMetaData= new FileMetaData();
		myFileMetaData.setPublic(true);

		myFileMetaData.setFileName(filename);
		myFileMetaData.setId(filename);
		// The upload starts a chain: upload, metadata download, user metadata, then saveResponse,
		// each started only from the previous success.
		BootstrapApplication.getInstance().getKinveyService().file().upload(myFileMetaData, imageFile, new UploaderProgressListener()
		{

			@Override
			public void onSuccess(Void aVoid) {
				progressDialog.setMessage("File Uploaded - saving your response");

				// The metadata fetched by the same id supplies the download URL that getResponse
				// stores in the record.
				BootstrapApplication.getInstance().getKinveyService().file().downloadMetaData(filename, new KinveyClientCallback<FileMetaData>() {
							@Override
							public void onSuccess(FileMetaData fileMetaData) {
									if (fileMetaData != null) {

										// The user's metadata holds the fbId and name fields that
										// getCustomerUser reads.
										BootstrapApplication.getInstance().getKinveyService().user()
												.retrieveMetadata(new KinveyClientCallback<User>() {
													@Override
													public void onSuccess(User user) {
														saveResponse(fileMetaData, user);
													}

													@Override
													public void onFailure(
															Throwable e) {
														Utils.showCenteredToast(mContext, e.getMessage());
														progressDialog.dismiss();
													}
												});
									} else {
										// The message is replaced and the dialog closed right
										// away, ending the submit without a toast.
										progressDialog.setMessage("Something went wrong - try again later");
										progressDialog.dismiss();

									}


							}

							@Override
							public void onFailure(Throwable throwable) {
                                Utils.showCenteredToast(mContext, throwable.getMessage());
                                progressDialog.dismiss();
							}
						});
			}

			@Override
			public void onFailure(Throwable error) {
				Utils.showCenteredToast(mContext, error.getMessage());
				progressDialog.dismiss();

			}

			// Upload progress is not shown; the dialog text changes only between steps.
			@Override
			public void progressChanged(MediaHttpUploader media) throws IOException {

			}
		});


	}

	/**
	 * Request code 1 is a place from MapSearchActivity, SELECT_A_PHOTO a gallery pick, and 3 the
	 * return from FaqActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LatLng pos;
		switch (requestCode) {
			case 1:

				if (resultCode == RESULT_OK && data != null) {
					// From here on the picked place wins over the device location, both for
					// onConnected and for the coordinates getResponse saves.
					useDeviceLocation = false;
					// Missing extras default to 0 for latitude and longitude.
					lat = data.getDoubleExtra("Lat", 0);
					lon = data.getDoubleExtra("Lon", 0);
					String address = data.getStringExtra("Address");
					pos = new LatLng(lat, lon);
					location.setText(address);

						// The client is disconnected once a place is picked; onStart connects it
						// again, and the flag above stops that reconnection from replacing the
						// address.
						if (mLocationClient.isConnected()) {
							mLocationClient.disconnect();
						}


					if (pos == null)
						Utils.showCenteredToast(mContext, "Something went wrong! Please try again");
					if (pos != null) {
						if ( CameraUpdateFactory.class != null) {

							// Zoom level 16 centres the static preview on the chosen place.
							CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(
									pos, 16);

							mMap.animateCamera(cameraPosition);
						}
						// Clearing first leaves exactly one marker, titled with the picked
						// address.
						mMap.clear();
						markerOptions = new MarkerOptions();
                        markerOptions.draggable(false);
						markerOptions.icon( BitmapDescriptorFactory.fromResource(R.drawable.spot_marker_2));
						markerOptions.position(pos);
                        markerOptions.title(address);
						mMap.addMarker(markerOptions);
				}
					}
				break;
			// The gallery pick started from the options menu.
			case SELECT_A_PHOTO:

				if (data!=null) {
					// This local name, built from the current milliseconds, shadows the field, so
					// the cached copy never collides with the upload name set in postFeed.
					String filename = "random_"+String.valueOf(System.currentTimeMillis())+".jpg";
					Uri _uri = data.getData();

					// The "_data" column of the picked item's first row gives its file path.
					Cursor cursor = getContentResolver().query(_uri,new String[]{"_data"}, null, null, null);
					cursor.moveToFirst();

					String imageFilePath = cursor.getString(0);
					cursor.close();
					path = imageFilePath;
					if(path!= null) {
						int targetW = mImageView.getWidth();
						int targetH = mImageView.getHeight();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = true;
						// The first decode reads only the dimensions into outWidth and outHeight;
						// the sample size for a 400 by 400 fit is then computed and the second
						// decode loads the reduced image.
						options.inJustDecodeBounds = true;
						bitmap = BitmapFactory.decodeFile(path,options);
						if (options != null) {
							options.inSampleSize = ScalingUtilities.calculateSampleSize
									(options.outWidth, options.outHeight,
											400, 400, ScalingUtilities.ScalingLogic.FIT);
						}
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(path,options);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// A file that does not decode shows a toast and closes the activity.
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							byte[] bitmapdata = bos.toByteArray();
							File imageFile = new File(this.getCacheDir(), filename);
							// A failure to write this cached copy is ignored; the displayed and
							// uploaded image is the bitmap field.
							try {
								imageFile.createNewFile();
								FileOutputStream fos = new FileOutputStream(imageFile);
								fos.write(bitmapdata);
								fos.flush();
								fos.close();
							} catch (Exception e1) {
							}

							// The picked image replaces the bitmap field, so the next submit
							// uploads it.
							mImageView.setImageBitmap(bitmap);
						}
						else
						{
							Utils.showCenteredToast(mContext,"Image Uploaded is not Valid");
							finish();
						}

					}
				}
				break;
            // Back from FaqActivity the submit checks run again; if the login preference is still
            // false nothing happens and no toast appears.
            case 3:
                if (mLocationClient.getLastLocation() != null) {

                    if (Utils.hasConnection()) {

                        if (!Utils.getSharedPreferences("login", mContext)) {
                            // login not done yet: nothing to submit
                        } else {
                            if (BootstrapApplication.getInstance().getKinveyService().user().isUserLoggedIn()) {

                                progressDialog = ProgressDialog.show(PostResponseActivity.this,
                                        "Submitting your response", "Please wait while we upload - just a moment");
                                progressDialog.show();
                                postFeed();
                            }
                        else
                                Utils.showCenteredToast(mContext,"Login before submission");

                    }
                    } else
                        Utils.showCenteredToast(mContext, "Please check your Internet Connection");
                } else {
                    Utils.showCenteredToast(mContext, "There is no location available.Please select the location.");
                }

			// Case 3 has no break and continues here, where default ends the switch.
			default:
				break;
		}
	}
    /**
     * File path of the last gallery pick, set in onActivityResult.
     */
    public String path = null;

	/**
	 * Decodes mCurrentPhotoPath off the UI thread in the same two passes as a gallery pick and
	 * leaves the result in the bitmap field.
	 */
	public class LoadImageTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object[] objects) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled=true;
			options.inJustDecodeBounds=true;

			bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,options);

			if (options != null) {
				options.inSampleSize = ScalingUtilities.calculateSampleSize
						(options.outWidth, options.outHeight,
								400, 400, ScalingUtilities.ScalingLogic.FIT);
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,options);
			return null;
		}

		@Override
		protected void onPostExecute (Object result)
		{


			// Runs on the UI thread: shows the photo, asks the media scanner to index its file,
			// and hides the spinner even when no path was given.
			if (mCurrentPhotoPath != null) {
				// A photo restored after a rotation, perhaps one picked from the gallery, stays.
				if (mImageBitmap != null) {
					bitmap = mImageBitmap;
				}
				setPic(bitmap);
				galleryAddPic();
			}
			loading.setVisibility(View.INVISIBLE);
		}
	}



    /**
     * Looks up a street address for the device's last location in the background, then writes it
     * to the label and centres and marks the map.
     */
    public class LoadAddressTask extends AsyncTask
    {
        String address = "";
        @Override
        protected Object doInBackground(Object[] object) {
            address = Utils.getAddress(mLocationClient.getLastLocation(), mContext);
            return null;
        }

        @Override
        protected void onPostExecute (Object result)
        {
            location.setText(address);
            LatLng latLng = null;
            // The client is checked again because it may have been disconnected during the lookup,
            // for example after a place was picked.
            if(mLocationClient.isConnected() && mLocationClient.getLastLocation()!=null) {
                latLng = new LatLng(mLocationClient.getLastLocation().getLatitude(),
                        mLocationClient.getLastLocation().getLongitude());
            }
            if(latLng!=null) {
                if (mMap != null) {

                    CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(
                            latLng, 16);

                    mMap.animateCamera(cameraPosition);
                }
                // Clearing before adding keeps one marker on the preview.
                if(mMap!=null) {
                    mMap.clear();  //for clearing map before adding a new marker
                    markerOptions = new MarkerOptions();
                    markerOptions.draggable(false);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.spot_marker_2));
                    markerOptions.position(latLng);
                    mMap.addMarker(markerOptions);
                }
            }
        }

    }

	/**
	 * The bitmap is saved as a parcelable together with a flag telling whether the image view
	 * should be visible.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putParcelable(BITMAP_STORAGE_KEY, bitmap);
		savedInstanceState.putBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY, (bitmap != null) );
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY);
		mImageView.setImageBitmap(mImageBitmap);
		mImageView.setVisibility(
		savedInstanceState.getBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY) ? 
		ImageView.VISIBLE : ImageView.INVISIBLE
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feed_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The gallery item opens a picker whose result returns as SELECT_A_PHOTO; every other item,
	 * the up button included, finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {

		case R.id.action_gallery:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(Intent.createChooser(intent, "Complete action using"), SELECT_A_PHOTO);
			consumed = true;
			break;

		default:
			finish();
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The address lookup starts only when a location is known and the user has not picked a place
	 * on the map.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if(mLocationClient.getLastLocation()!=null && useDeviceLocation) {
			new LoadAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		}

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		/*
		 * Google Play services can resolve some errors it detects. If the error
		 * has a resolution, try sending an Intent to start a Google Play
		 * services activity that can resolve error.
		 */
		if (connectionResult.hasResolution()) {
			try {

				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(
						this,
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */

			} catch (IntentSender.SendIntentException e) {

				// Log the error
				e.printStackTrace();
			}
		} else {

			/*
			 * If no resolution is available, show the error code to the user.
			 */
            Utils.showCenteredToast(this, String.valueOf(connectionResult.getErrorCode()));
		}

	}

    /**
     * onStart connects the client and onStop disconnects it, so it reconnects each time the
     * activity becomes visible and onConnected may run again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Connect the client.
        mLocationClient.connect();
    }

    /*
	 * Called when the Activity is no longer visible at all. Stop updates and
	 * disconnect.
	 */
    @Override
    protected void onStop() {

        // Disconnecting the client invalidates it.
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }

        // After disconnect() is called, the client is considered "dead".
        super.onStop();
    }

    /**
     * Shows the given bitmap and makes the image view visible.
     */
    private void setPic(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		mImageView.setVisibility(View.VISIBLE);

	}
	/**
	 * Broadcasts a media-scan request for the photo file so the gallery lists it.
	 */
	private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File imageFile = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(imageFile);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}
	    
	    /**
	     * Maps the EXIF orientation of mCurrentPhotoPath to degrees: ROTATE_90 gives 90,
	     * ROTATE_180 gives 180, ROTATE_270 gives 270, and a missing tag reads as 1 and gives 0.
	     */
	    public int getRotation() {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(mCurrentPhotoPath);
			} catch (Exception e) {
			}
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			int rotation = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation = 270;
			}
			return rotation;
		}

	/**
	 * Builds the user part of the record from the fbId and name metadata fields, a profile picture
	 * URL derived from the fbId, and the current Kinvey user id.
	 */
	public CustomUser getCustomerUser(User tempUser) {
    	CustomUser user = new CustomUser();
    	user.setId(BootstrapApplication.getInstance().getKinveyService().user().getId());
    	user.setFbId(tempUser.get("fbId").toString());
        user.setFileUrl("https://graph.facebook.com/"+tempUser.get("fbId").toString()+"/picture?type=normal");
    	user.setName(tempUser.get("name").toString());
    	return user;

    }
    /**
     * Builds the response to save, or null if the user has no Facebook id.
     *
     * @param fileMetaData
     * @param user
     */
	public Response getResponse(
			FileMetaData fileMetaData,
			User user){
		// Fills a new Response from the upload metadata, the chosen category, the address text and
		// coordinates; a user without an fbId field yields null.
		Response res;
		res = new Response();

		if((user.get("fbId")!=null))
		{
			// The record can be read by everyone but is not globally writeable.
			KinveyMetaData.AccessControlList acl = new KinveyMetaData.AccessControlList();
			acl.setGloballyWriteable(false);
			acl.setGloballyReadable(true);
			res.setAcl(acl);

			res.set("userInfo",getCustomerUser(user));
			res.set("fileUrl", fileMetaData.getDownloadURL());
            res.set("isFeatured",false);
            // The download URL is also kept in preferences under "fileUrl".
            BootstrapApplication.getInstance().setSharedPreferences("fileUrl", fileMetaData.getDownloadURL());

            res.set("fileId", filename);
			res.set("category",category);
			res.set("address",location.getText().toString());
			res.set("ownerId",BootstrapApplication.getInstance().getKinveyService().user().getId());
            res.setActive(true);
			if(useDeviceLocation){
				// Coordinates are stored longitude first: a place at latitude 28.6, longitude 77.2
				// is saved as [77.2, 28.6].
				res.setGeocoord(Arrays.asList(mLocationClient.getLastLocation().getLongitude(),mLocationClient.getLastLocation().getLatitude()));
			}
			else
			{
				res.setGeocoord(Arrays.asList(lon,lat));
			}

		}
    else{
        res=null;
    }
		return res;
	}

    /**
     * Coordinates of a place picked in MapSearchActivity; 0.0 until a map result arrives.
     */
    Double lat = 0.0;
    Double lon = 0.0;
	/**
	 * Saves the built record; on success it stores the saved response in the application object,
	 * opens ShareResponse and finishes, and a null record ends the submit with a toast.
	 */
	public void saveResponse(
			final FileMetaData fileMetaData,
			final User user){
		final Response temp;
		temp= getResponse(fileMetaData, user);
		if(temp!=null) {
			response.save(temp, new KinveyClientCallback<Response>() {
				@Override
				public void onFailure(Throwable e) {

					Utils.showCenteredToast(mContext,e.getMessage());
					progressDialog.dismiss();
				}

				@Override
				public void onSuccess(Response r) {

					progressDialog.dismiss();
                    BootstrapApplication.getInstance().setMainResponse(r);
                    Utils.startActivity(mContext, ShareResponse.class);
                    finish();
				}
			});
		}else{
			progressDialog.dismiss();
			Utils.showCenteredToast(mContext,"Something went wrong - try again!");
		}

	}

    /**
     * Obtains the map from its fragment once, then turns off the compass, gestures and zoom
     * controls so the map is a static preview whose taps open MapSearchActivity.
     */
    public class LoadMap extends AsyncTask
    {
        public void LoadMap()
        {


        }
        @Override
        protected Object doInBackground(Object[] object) {
            if(mMap==null)
            {
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            }
            return null;
        }
        @Override
        protected void onPostExecute (Object result)
        {
            if(mMap!=null)
            {
                UiSettings uiSettings = mMap.getUiSettings();
                uiSettings.setCompassEnabled(false);
                uiSettings.setAllGesturesEnabled(false);
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                // A tap on the map behaves like a tap on the address label: location passed only
                // while connected, result returned as request code 1.
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                               @Override
                                               public void onMapClick(LatLng latLng) {
                                                   if (mLocationClient.isConnected() == true) {

                                                       BootstrapApplication.getInstance().setLocation(mLocationClient.getLastLocation());
                                                       BootstrapApplication.getInstance().setSharedPreferences("add", location.getText().toString());
                                                       Intent intent = new Intent(mContext, MapSearchActivity.class);
                                                       startActivityForResult(intent, 1);
                                                   }
                                                   else
                                                   {
                                                       BootstrapApplication.getInstance().setSharedPreferences("add", location.getText().toString());
                                                       BootstrapApplication.getInstance().setLocation(null);
                                                       Intent intent = new Intent(mContext, MapSearchActivity.class);
                                                       startActivityForResult(intent, 1);
                                                   }

                                               }
                                           }

                );
            }
        }
    }
}
