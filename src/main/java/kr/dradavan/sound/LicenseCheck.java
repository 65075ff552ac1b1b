/*
 * Gates entry to the app behind two checks run one after the other: a Google Play licence check,
 * then an ARM check. onStart shows a loading dialog and starts the licence check with a
 * server-managed policy. A licensed answer starts the ARM manager. Denials and errors store their
 * code and call IntroLauncher. When the ARM manager calls back with a passing network state, the
 * app's preferences are loaded and SmartSound is launched. Results are kept in static fields that
 * onCreateDialog reads to build its failure dialogs.
 */
package kr.dradavan.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import app.meter.IntroLauncher;
import app.screenshot.IntroLinkClickListener;
import app.screenshot.MenuBackKeyListener;

public class LicenseCheck extends Activity implements ArmListener
{

	// 구글 라이센스
	private static final byte[] obfuscationSalt = new byte[]
	{
		0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 ,
			0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0
	};
	/**
	 * Kept in a field so onDestroy can release it.
	 */
	private LicenseChecker licenseChecker;

	private LicenseCheckerCallback licenseCallback;
	private static final String publicKey =
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo4Mig2Ut5sX6cJs" +
		"GX/dfn7e5AECtqZrWjQ/PG/GMZTsJleVLUk+ATZpf/mJ0k1s/MCsRCTNBp"
			+
		"B1yqgd3Q81kKp1r/TeJiO/ShXo8X/okq+d730hxh35JB67XvCsf3sE6DGm" +
			"oQuOMytHOHWZ/rUjUAJ++FM7UCjQqo2TzYkI4LnjgWFI8WGcY8vBvu2pFB" +
			"v+asoZOZg+0RY1oEZqrn4xj4cslfR5UsEBC2nWfJCETQbng9II0JdwG7cL" +
			"60Otayw9fmqfWTEgQ+vIoBUeZ30l0T+6FyzlvdsmjIs6V5GMT6HV8qOKPG" +
			"TMG4t8ZatjatWoYWLjiUn7I917C4UpIO2uSkwIDAQAB";

	/**
	 * Passed to the ARM manager in initArmManager.
	 */
	private String armAppId = "ARM_APP_ID_PLACEHOLDER";

	private final int noError = 0;
	/**
	 * Compared with errorCode in onCreateDialog to pick the connection message over the
	 * not-licensed one.
	 */
	private final int contactServerError = 257;

	/**
	 * Used as the message of every dialog whose id is not 0.
	 */
	private static String statusMessage = "";
	/**
	 * Stays -1 until a licence answer arrives, then holds that answer's reason or code.
	 */
	public static int errorCode = -1;
	public static boolean armVerified = false;

	/**
	 * Shown in onStart and dismissed only in onDestroy, so it stays up until this activity is
	 * destroyed.
	 */
	private ProgressDialog mLoadingDialog;
	private ArmManager armManager;

	private void initArmManager()
	{
		// Initialize variable
		try
		{
			// An exception here is printed and swallowed, so no ARM result follows; within this
			// class, goToMain is reached only from a().
			armManager = new ArmManager(this);
			armManager.a(this);
			// Request ARM verification with the app ID
			armManager.a(armAppId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void startLicenseCheck()
	{
		// Try to use more data here. ANDROID_ID is a single point of attack.
		String deviceId =
			Settings.Secure.getString(getContentResolver() , Settings.Secure.ANDROID_ID);

		// Construct the LicenseChecker with a Policy.
		licenseCallback = new LicenseResultHandler(this , (byte) 0);

		licenseChecker =
			new LicenseChecker(
				this ,
				new ServerManagedPolicy(this ,
					new AESObfuscator(LicenseCheck.obfuscationSalt , getPackageName() ,
						deviceId)) , LicenseCheck.publicKey);

		licenseChecker.checkAccess(licenseCallback);
	}

	final void goToMain()
	{
		// The static prefs is set before SmartSound starts.
		SmartSound.prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// 설정 값을
		// 문자열에
		// 쉽게 저장
		// 할 수 있게
		// 한다.

		startActivity(new Intent(this , SmartSound.class));
		// Removes this activity so Back does not return to the check screen.
		finish(); // 액티비티 종료
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		Dialog dialog = null;
		// Id 0 builds the licence failure dialog; any other id builds the ARM failure dialog.
		if (id == 0)
		{
			String text;
			// For example, errorCode 257 gives the Wi-Fi and 3G text, and 0 or -1 gives the
			// not-licensed text.
			if (LicenseCheck.errorCode == this.contactServerError)
				text =
					"Your phone can't connect to Google License server.\n\nPlease check your Wi-Fi and 3G.";
			else
				text =
					"This app is not licensed.\n\nPlease try again after a while,\nor uninstall and re-install it from Google Play.";
			dialog =
				new AlertDialog.Builder(this).setTitle("Sorry !!").setIcon(
					R.drawable.icon).setCancelable(false).setMessage(text)
					.setPositiveButton("Google Play" ,
						new IntroLinkClickListener(this, 1)).setNeutralButton(
						"FAQ" , new IntroLinkClickListener(this, 0))
					.setNegativeButton("Exit" , new IntroLinkClickListener(this, 2))
					.setOnKeyListener(new MenuBackKeyListener()).create();
		}
		else
			dialog =
				new AlertDialog.Builder(this).setTitle("ARM 인증 실패").setIcon(
					R.drawable.icon).setCancelable(false).setMessage(
					LicenseCheck.statusMessage).setNegativeButton("확 인" ,
					new IntroLinkClickListener(this, 2)).setOnKeyListener(
					new MenuBackKeyListener()).create();

		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (licenseChecker != null)
			licenseChecker.onDestroy();
		// Both fields are null-checked because onDestroy can run before onStart has set them.
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The two flags make the dialog indeterminate and not cancelable.
		mLoadingDialog =
			ProgressDialog.show(this , "" , getString(R.string.loading) ,
				true , false);
		// Try to use more data here. ANDROID_ID is a single point of attack.
		String deviceId =
			Settings.Secure.getString(getContentResolver() , Settings.Secure.ANDROID_ID);

		// Construct the LicenseChecker with a Policy.
		licenseCallback = new LicenseResultHandler(this , (byte) 0);
		licenseChecker =
			new LicenseChecker(
				this ,
				new ServerManagedPolicy(this ,
					new AESObfuscator(LicenseCheck.obfuscationSalt , getPackageName() ,
						deviceId)) , LicenseCheck.publicKey);
		licenseChecker.checkAccess(licenseCallback);
	}

	/**
	 * The licence check's answer. reason is the server's response code, 0 when licensed. A licensed
	 * answer goes on to the ARM check; any other shows dialog 0.
	 */
	private static final class LicenseResultHandler implements LicenseCheckerCallback
	{
		private final LicenseCheck activity;

		LicenseResultHandler(LicenseCheck activity, byte unused)
		{
			this.activity = activity;
		}

		@Override
		public void allow(int reason)
		{
			// Stored in the static field so onCreateDialog can read it later.
			errorCode = reason;
			activity.initArmManager();
		}

		@Override
		public void dontAllow(int reason)
		{
			errorCode = reason;
			new IntroLauncher(activity, 0).scheduleIntro(0);
		}

		@Override
		public void applicationError(int code)
		{
			// Errors take the same path as a denial, and their code is stored as errorCode.
			dontAllow(code);
		}
	}

	@Override
	public final void a()
	{
		// ARM verification result by network state
		switch (armManager.nNetState)
		{
			// States 1, 3 and 20 pass; any other state does nothing, so the loading dialog
			// remains.
			case 1:
			case 3:
			case 20:
				LicenseCheck.statusMessage = "정상(1)";
				armVerified = true;
				goToMain();
				break;
			default:
				break;
		}
	}
}
