/*
 * Runs the coupon-mode home screen. It sizes the button panel to the screen and opens the search,
 * settings and point list screens. It tracks a Bluetooth fingerprint reader and a serial coupon
 * device, showing each one's connection state as a blue or red button. A five-second Timer rotates
 * server notices across the ad bar and refetches the list on a countdown kept in shared fields.
 * Each resume refreshes the shop, reconnects Bluetooth, re-registers the listener that onPause
 * clears, and warns once per threshold as the auth valid date nears.
 */
package com.coder.upos_android.coupon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.akexorcist.bluetotohspp.library.BluetoothState;
import app.akexorcist.bluetotohspp.library.DeviceList;

import com.coder.upos_android.PasswordActivity;
import com.coder.upos_android.R;
import com.coder.upos_android.SettingActivity;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityCouponMainBinding;
import com.coder.upos_android.model.Notice;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.response.NoticesResponse;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.service.BlueToothMessageListener;
import com.coder.upos_android.service.SerialPortService;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponMainActivity extends UposBaseAppCompatActivity {
	
	/**
	 * Serial coupon device taken from Singleton in onCreate. afterViews, couponDeviceButton and
	 * onActivityResult all read its state, so it must be assigned before afterViews runs.
	 */
	SerialPortService serialPortService;
	String TAG = "CouponMainActivity";

	private ActivityCouponMainBinding binding;
	/**
	 * Created in onCreate and cancelled in onDestroy. Without the cancel, its background thread
	 * would keep posting ticks after the activity is gone.
	 */
	Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityCouponMainBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		serialPortService = Singleton.couponService();
		// Tries an early Bluetooth connect. afterViews then sets the icon to off, and the
		// checkFingerPrint call in onResume, which follows onCreate, shows the real state.
		checkFingerPrint();
		// Fetches the notices at once and rotates them, every 5 seconds as on the point home.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each tick runs on the UI thread, as the notice callback does.
				runOnUiThread(() -> {
					// Both counters are in seconds. They start at 0, and the first tick fires at
					// once because the delay is 0, so it takes them to -5 and fetches. After a
					// successful fetch, updateTime of 1800 reaches 0 again after 360 ticks, which
					// is 30 minutes.
					remainDuration -= 5;
					updateTime -= 5;
					// A due refetch is checked first, so it replaces the rotation on that tick.
					if (updateTime <= 0) {
						getNotices();
					} else if (remainDuration <= 0) {
						showNotice();
					}
				});
			}
		}, 0, 5 * 1000);
		// Runs after serialPortService is set, since it connects through it.
		afterViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateShopSetting();

		checkFingerPrint();
		registerBtServiceListener();

		// 유효기간 만료 경고 (남은 일수별로 한 번씩 표시)
		SharedPreferences pref = getSharedPreferences("pref", 0);
		try {
			// Whole days left, truncated toward zero by long division. For example, 1.5 days gives
			// 1, so the first branch is skipped and the two-day warning shows. An expired date
			// gives zero or less. A null auth or date throws and is caught below, which skips
			// every warning.
			long validDay = (Singleton.getInstance().getAuth().getValidDate().getTime() - System.currentTimeMillis())/86400000;
			// Setting warning1 also sets the other two flags. Otherwise a day count of 0 on the
			// next resume would fall through to the two-day and three-day branches and warn again.
			if(validDay < 1 && pref.getInt("warning1", 0) == 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//no button click
					}
				});
				alert.setMessage("유효기간이 하루 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
				AlertDialog alertDialog = alert.show();
				TextView messageview = (TextView) alertDialog.findViewById(android.R.id.message);
				// setTextSize uses sp by default. Each dialog in this screen enlarges its message
				// to 25 and its buttons to 20.
				messageview.setTextSize(25);
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("warning1", 1);
				editor.putInt("warning2", 1);
				editor.putInt("warning3", 1);
				editor.apply();
			}
			else if(validDay < 2 && pref.getInt("warning2", 0) == 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//no button click
					}
				});
				alert.setMessage("유효기간이 이틀 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
				AlertDialog alertDialog = alert.show();
				TextView messageview = (TextView) alertDialog.findViewById(android.R.id.message);
				messageview.setTextSize(25);
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("warning2", 1);
				editor.putInt("warning3", 1);
				editor.apply();
			}
			else if(validDay < 3 && pref.getInt("warning3", 0) == 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//no button click
					}
				});
				alert.setMessage("유효기간이 삼일 남았습니다.\n유효기간이 만료된 후에는 사용이 불가하오니 관리자 사이트 혹은 설정에서 유효기간을 연장해주시기 바랍니다.");
				AlertDialog alertDialog = alert.show();
				TextView messageview = (TextView) alertDialog.findViewById(android.R.id.message);
				messageview.setTextSize(25);
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);

				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("warning3", 1);
				editor.apply();
			}
			else if (validDay > 3){
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("warning1", 0);
				editor.putInt("warning2", 0);
				editor.putInt("warning3", 0);
				editor.apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Detaching the listener stops Bluetooth events from reaching this screen while it is
		// paused. onResume registers a new one.
		Singleton.bluetooth().setListener(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation, the same as the exit button.
		showExitDialog();
	}
	
	void showExitDialog() {
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setPositiveButton("종료", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
		        // System.exit(0) ends the whole process, not only this screen, so other activities
		        // and the timer thread end with it.
		        CouponMainActivity.this.finish();
		        
		        // 프로세스 강제 종료
				System.exit(0);
	        }
	    });
	    alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            //no button click
	        }
	    });
	    alert.setMessage("종료하시겠습니까?");
	    
	    AlertDialog alertDialog = alert.show();

	    TextView messageview = alertDialog.findViewById(android.R.id.message);
	    messageview.setTextSize(25);

	    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
	    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
	}
	
	private void afterViews() {
		arrangeButtonPanel();

		// Shows the reader as off until checkFingerPrint or the listener reports a connection.
		setFingerPrintConnected(false);

		// The boolean returned by connect sets the coupon device icon.
		setCouponDeviceConnected(serialPortService.connect());
		
        setupClickListeners();
	}
	
	private void setupClickListeners() {
		// Each button calls the method of the same name.
		binding.settingButton.setOnClickListener((view) -> settingButton());
		binding.goAdButton.setOnClickListener((view) -> goAdButton());
		binding.exitButton.setOnClickListener((view) -> exitButton());
		binding.searchUserNameButton.setOnClickListener((view) -> searchUserNameButton());
		binding.searchUserPhoneButton.setOnClickListener((view) -> searchUserPhoneButton());
		binding.searchUserFingerButton.setOnClickListener((view) -> searchUserFingerButton());
		binding.pointListButton.setOnClickListener((view) -> pointListButton());
		binding.couponDeviceButton.setOnClickListener((view) -> couponDeviceButton());
		binding.bluetoothButton.setOnClickListener((view) -> bluetoothButton());
	}


	void arrangeButtonPanel() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Looks up the platform status bar height by resource name. If it is absent, the id is 0
		// and the full height is kept.
		int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			size.y -= getApplicationContext().getResources().getDimensionPixelSize(resourceId);
		}
		
		// The layout is 1920 scale units wide, so fScale converts units to pixels. On a
		// 1280-pixel-wide screen it is about 0.667.
		float fScale = size.x / 1920f;

		// The button panel gets the height left after the top and bottom panels, converted back to
		// units. For example, 776 px with fScale 0.667 and panels of 200 units gives 776 - 133 =
		// 643 px, about 964 units.
		float fLeftHeight = size.y 
				- ( binding.topPanel.getScaleHeight() + binding.bottomPanel.getScaleHeight()) * fScale;
		fLeftHeight /= fScale;
		binding.buttonPanel.setScaleHeight(fLeftHeight);

		ScalableLayout.LayoutParams lp = binding.buttonPanel.getChildLayoutParams(binding.pointListButton);	
		// The point list button and its title fill the left height minus a 10-unit margin.
		binding.buttonPanel.moveChildView(binding.pointListButton,
				lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), fLeftHeight - 10);

		lp = binding.buttonPanel.getChildLayoutParams(binding.pointListTitleTextView);	
		// The autofit maximum is in pixels, so the scale text size is multiplied by fScale.
		binding.pointListTitleTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, lp.getScale_TextSize() * fScale);
		binding.buttonPanel.moveChildView(binding.pointListTitleTextView, 
				lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), fLeftHeight - 10);

		// Three search buttons share the height with two 10-unit gaps. With 964 units each is (964
		// - 20) / 3 ≈ 314.7 units, placed at top, top + 324.7 and top + 649.3.
		float fButtonHeight = (fLeftHeight - 20) / 3;
		// All three buttons and their titles reuse the name button's left, top and width. Moving
		// that button in the layout therefore moves the whole column.
		lp = binding.buttonPanel.getChildLayoutParams(binding.searchUserNameButton);	
		binding.buttonPanel.moveChildView(binding.searchUserNameButton,
				lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), fButtonHeight);
		binding.buttonPanel.moveChildView(binding.searchUserNameTitleTextView,
				lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), fButtonHeight);

		binding.buttonPanel.moveChildView(binding.searchUserPhoneButton,
				lp.getScale_Left(), lp.getScale_Top() + fButtonHeight + 10, lp.getScale_Width(), fButtonHeight);
		binding.buttonPanel.moveChildView(binding.searchUserPhoneTitleTextView,
				lp.getScale_Left(), lp.getScale_Top() + fButtonHeight + 10, lp.getScale_Width(), fButtonHeight);

		binding.buttonPanel.moveChildView(binding.searchUserFingerButton,
				lp.getScale_Left(), lp.getScale_Top() + (fButtonHeight + 10) * 2, lp.getScale_Width(), fButtonHeight);
		binding.buttonPanel.moveChildView(binding.searchUserFingerTitleTextView,
				lp.getScale_Left(), lp.getScale_Top() + (fButtonHeight + 10) * 2, lp.getScale_Width(), fButtonHeight);

		// text size
		lp = binding.buttonPanel.getChildLayoutParams(binding.searchUserNameTitleTextView);
		binding.searchUserNameTitleTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, lp.getScale_TextSize() * fScale);
		lp = binding.buttonPanel.getChildLayoutParams(binding.searchUserPhoneTitleTextView);
		binding.searchUserPhoneTitleTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, lp.getScale_TextSize() * fScale);
		lp = binding.buttonPanel.getChildLayoutParams(binding.searchUserFingerTitleTextView);
		binding.searchUserFingerTitleTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, lp.getScale_TextSize() * fScale);
	}

	void settingButton() {
		// The listener is registered through a static setter before PasswordActivity starts, so it
		// is already in place when the password is entered.
		PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {

			@Override
			public void onPasswordInput(String pwd) {
				// compareTo returns 0 only for equal strings, so only an exact match opens the
				// settings.
				if (pwd.compareTo(Singleton.getInstance().getAuth().getPassword()) != 0) {
					showToast(getString(R.string.password_not_correct));
				} else {
			        Intent intent = new Intent(CouponMainActivity.this, SettingActivity.class);
			        startActivity(intent);
				}	
			}

			@Override
			public void onPasswordCanceled() {
				// Do nothing!					
			}

		});

		Intent intent = new Intent(this, PasswordActivity.class);
		intent.putExtra("title", "키 비밀번호");
		startActivity(intent);

	}
	
	/**
	 * Notices from the last successful fetch. Null until a fetch succeeds.
	 */
	List<Notice> noticeList;
	/**
	 * Index of the notice on screen. Each fetch resets it to -1, so showNotice's increment starts
	 * at 0.
	 */
	int currentNotice = 0;
	/**
	 * Seconds left for the current notice. For example, a duration of 12 drops to 7, 2 and -3 over
	 * three ticks, so the notice shows about 15 seconds.
	 */
	int remainDuration = 0;
	/**
	 * Seconds until the next fetch, counted down by the timer.
	 */
	int updateTime = 0;
	
	void goAdButton() {
		// Before any fetch the list is null, and an index past the end would throw, so both cases
		// return early.
		if(noticeList == null || noticeList.size() <= currentNotice || currentNotice < 0)
			return;
		final Notice notice = noticeList.get(currentNotice);
		final String url = notice.getUrl();
		// Tapping the ad bar does nothing for a notice without a URL.
		if(url == null || url.length() <= 0)
			return;
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setPositiveButton("이동", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	// Hands the URL to whatever app handles ACTION_VIEW.
	        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	startActivity(browserIntent);
	        }
	    });
	    alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            //no button click
	        }
	    });
	    alert.setMessage("해당 페이지로 이동하시겠습니까?");
	    
	    AlertDialog alertDialog = alert.show();

	    TextView messageview = alertDialog.findViewById(android.R.id.message);
	    messageview.setTextSize(25);

	    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
	    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
	}
	
	void exitButton() {
		showExitDialog();
	}
	
	void searchUserNameButton() {
        Intent intent = new Intent(CouponMainActivity.this, CouponSearchUserActivity.class);
        // Only the searchMode extra differs between the three search buttons.
        intent.putExtra("searchMode", "name");
        startActivity(intent);		
	}
	
	void searchUserPhoneButton() {
        Intent intent = new Intent(CouponMainActivity.this, CouponSearchUserActivity.class);
        intent.putExtra("searchMode", "phone");
        startActivity(intent);	
	}
	
	void searchUserFingerButton() {
        Intent intent = new Intent(CouponMainActivity.this, CouponSearchUserActivity.class);
        intent.putExtra("searchMode", "finger");
        startActivity(intent);		
	}
	
	void pointListButton() {
        Intent intent = new Intent(CouponMainActivity.this, CouponSearchUserActivity.class);
        // The point list reuses the finger search and adds targetMode POINTLIST.
        intent.putExtra("searchMode", "finger");
        intent.putExtra("targetMode", "POINTLIST");
        startActivity(intent);		
	}
	
	void couponDeviceButton() {
		// Works as a toggle: it disconnects when connected and opens the picker otherwise.
		if (serialPortService.isConnected()) {
			serialPortService.disconnect();
		} else {
			Intent intent = new Intent(CouponMainActivity.this, CouponDeviceSelectActivity.class);
	        // Request 100 is handled in onActivityResult, which saves the chosen device and
	        // connects.
	        startActivityForResult(intent, 100);
		}

		// After opening the picker the service is still disconnected, so this shows red. Blue
		// comes later from onActivityResult.
		setCouponDeviceConnected(serialPortService.isConnected());
	}
	
	void bluetoothButton() {
		if (Singleton.bluetooth().isBluetoothAvailable()) {
			if (Singleton.bluetooth().isBluetoothEnabled()) {
				showBluetoothDeviceList();
			} else {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request 385 returns once the user answers the enable prompt. onActivityResult
				// then retries the connection.
				startActivityForResult(intent, 385);
			}
		} else {
			showToast(getString(R.string.bluetooth_not_supported));
		}
	}
	
	void showBluetoothDeviceList() {
		Intent intent = new Intent(getApplicationContext(), DeviceList.class);
		// The extras give the device picker its texts in Korean. The chosen device comes back as
		// request 384.
		intent.putExtra("bluetooth_devices", "블루투스 디바이스");
		intent.putExtra("no_devices_found", "블루투스 디바이스를 찾을 수 없습니다.");
		intent.putExtra("scanning", "스캔중...");
		intent.putExtra("scan_for_devices", "디바이스 찾기");
		intent.putExtra("select_device", "연결할 디바이스를 선택해주세요.");
		startActivityForResult(intent, 384);
	}

	void checkFingerPrint() {
		try {
			// Connects only when no connection, connection attempt or discovery is already under
			// way, so repeated resumes don't start a second attempt.
			if(Singleton.bluetooth().isConnected()
					|| Singleton.bluetooth().isConnecting()
					|| Singleton.bluetooth().isDiscovery()) {
				
			} else {
				try {
					Singleton.bluetooth().connect();
				} catch(Exception er) {
					Log.e(TAG, "checkFingerPrint: " + er.getLocalizedMessage());
				}
			}
			// Reports the state right after the attempt. An attempt still in progress shows as off
			// until the listener's onConnected turns it on.
			setFingerPrintConnected(Singleton.bluetooth().isConnected());
		} catch(Exception er) {
			Log.e(TAG, "checkFingerPrint: " + er.getLocalizedMessage());
		}
	}

	public void setFingerPrintConnected(final boolean fingerPrintConnected) {
		// Posted through runOnUiThread so it can be called from any thread. On the UI thread it
		// runs at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				binding.bluetoothImageView.setImageResource(fingerPrintConnected ?
						R.drawable.ic_bluetooth_on :
						R.drawable.ic_bluetooth_off);
				
				binding.bluetoothShadowImageView.setImageResource(fingerPrintConnected ?
						R.drawable.ic_bluetooth_on :
						R.drawable.ic_bluetooth_off);

				// Blue when connected, red otherwise. The icon and its shadow switch together.
				binding.bluetoothButton.setBackground(getResources().getDrawable(
						fingerPrintConnected ?
								R.drawable.button_rounded_blue :
								R.drawable.button_rounded_red, null
						));
			}
			
		});	
	}

	public void setCouponDeviceConnected(final boolean couponDeviceConnected) {
		// Same scheme as the fingerprint button, using the serial icons.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				binding.couponDeviceImageView.setImageResource(couponDeviceConnected ?
						R.drawable.ic_serial_connected :
							R.drawable.ic_serial_disconnected);

				binding.couponDeviceShadowImageView.setImageResource(couponDeviceConnected ?
						R.drawable.ic_serial_connected :
							R.drawable.ic_serial_disconnected);

				binding.couponDeviceButton.setBackground(getResources().getDrawable(
						couponDeviceConnected ?
								R.drawable.button_rounded_blue :
								R.drawable.button_rounded_red, null
						));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 384) {
			if(resultCode == Activity.RESULT_OK) {
				// A RESULT_OK from the picker carries the chosen address.
				String deviceAddress = data.getExtras().getString(BluetoothState.EXTRA_DEVICE_ADDRESS);

				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// apply updates the in-memory preferences at once, so the address is stored before
				// connect below runs.
				editor.putString("fingerprint_device_address", deviceAddress);
				editor.apply();
				
				// The outcome arrives later through the listener's onConnected or
				// onConnectionFailed.
				Singleton.bluetooth().connect();
			}
		} else if(requestCode == 385) {
			if(resultCode == Activity.RESULT_OK) {
				// Bluetooth was just enabled, so a connect can now be tried.
				checkFingerPrint();
			}
		} else if (requestCode == 100) {
			// for serial port callback
			if (resultCode == Activity.RESULT_OK) {
				String deviceName = data.getExtras().getString("device_name");

				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// The name is saved before connect runs. The boolean connect returns then sets the
				// icon.
				editor.putString("coupon_device_name", deviceName);
				editor.apply();
				
				setCouponDeviceConnected(serialPortService.connect());
			}			
		}
	}

	void registerBtServiceListener() {
		// Only connection events matter here. RFID, fingerprint and enroll messages are ignored on
		// this screen.
		Singleton.bluetooth().setListener(new BlueToothMessageListener() {
			
			@Override
			public void rfidReceived(String value) {
				// nothing to do!
			}
			
			@Override
			public void onDisconnected() {
				setFingerPrintConnected(false);
			}
			
			@Override
			public void onConnectionFailed(BluetoothDevice device) {
				setFingerPrintConnected(false);
			}
			
			@Override
			public void onConnected() {
				setFingerPrintConnected(true);
			}
			
			@Override
			public void fingerPrintReceived(String fingerPrintNumber) {
				// nothing to do!
			}

			@Override
			public void enrollReceived(String data) {
				// Do nothing
			}
		});
	}
	
	void showNotice() {
		if(noticeList == null || noticeList.size() <= 0) {
			// With no notices, the timer's next fetch comes within two minutes, as on the point home.
			if(updateTime > 2 * 60)
				updateTime = 2 * 60;
		} else {
			// Moves to the next notice. Right after a fetch this takes -1 to 0.
			currentNotice++;
			// Running past the last notice refetches the list, and on success display restarts at
			// index 0.
			if(currentNotice < 0 || currentNotice >= noticeList.size()) {
				getNotices();
			} else {
				final Notice notice = noticeList.get(currentNotice);
				// The duration counts in seconds, since each tick subtracts 5.
				remainDuration = notice.getDuration();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Types ending in "AD" show black text. All others use the fixed red ARGB
						// colour.
						binding.adTextView.setTextColor(notice.getNoticeType().endsWith("AD") ? Color.BLACK : 0xFFF6001D);
						binding.adTextView.setText(notice.getNotice());
						binding.adTextView.setSelected(true);
					}
				});
			}
		}
	}
	
	void getNotices() {
		Call<NoticesResponse> call = Singleton.serverAPI().getNotices();
		call.enqueue(new Callback<NoticesResponse>() {
			
			@Override
			public void onResponse(Call<NoticesResponse> call, Response<NoticesResponse> response) {
				if(response.isSuccessful()) {
					// Waits 1800 seconds, which is 360 ticks, before the next fetch. Retrofit on
					// Android delivers this callback on the main thread, the same thread the timer
					// ticks use.
					updateTime = 1800;
					currentNotice = -1;
					// A null list is left to showNotice's null check.
					noticeList = response.body().notices;
					showNotice();
				}
			}
			
			@Override
			public void onFailure(Call<NoticesResponse> call, Throwable t) {
				
			}
		});
	}
	
	void updateShopSetting() {
		Call<ShopResponse> call = Singleton.serverAPI().getShop();
		call.enqueue(new Callback<ShopResponse>() {
			
			@Override
			public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
				if(response.isSuccessful()) {
					// A successful response replaces the cached shop.
					Singleton.getInstance().setShop(response.body().shop);
				} else {
					showToast(Singleton.getErrorMessage(response));
					// On an error the screen stays open if a shop was loaded earlier, and closes
					// only when none is cached.
					if(Singleton.getInstance().getShop() == null) {
						finish();
					}
				}
			}
			
			@Override
			public void onFailure(Call<ShopResponse> call, Throwable t) {
				// Same rule for a network failure: close only when no shop has ever been loaded.
				showToast(getString(R.string.error_network));
				if(Singleton.getInstance().getShop() == null) {
					finish();
				}
			}
		});
	}
}
