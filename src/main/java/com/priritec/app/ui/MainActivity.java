/*
 * Hosts the signed-in user's screens in one activity. It builds a User from the login Intent
 * extras, hands it to the session store and the log service, then swaps fragments into
 * content_main in response to drawer taps, image results and calls from its fragments. onCreate
 * sets the required order: cookies, services, views, session store, login intent, then a
 * background book-info sync followed by a pending-log submit. Back-stack entry names such as
 * "ExamShow" are the shared state that decides whether drawer taps and Back are honoured while an
 * exam is on top. Logging out runs on a background task that records an exam logout when the
 * session is in an exam, then closes the activity.
 */
package com.priritec.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;
import com.priritec.app.R;
import com.priritec.app.data.model.User;
import com.priritec.app.services.BookInfoSyncService;
import com.priritec.app.services.ClientLogService;
import com.priritec.app.services.UserService;
import com.priritec.app.services.network.AppController;
import com.priritec.app.services.network.NetworkClientProvider;
import com.priritec.app.services.network.PersistentCookieStore;
import com.priritec.app.shared.AppCleaner;
import com.priritec.app.shared.CurrentDate;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.fragments.BaseFragment;
import com.priritec.app.ui.fragments.ExamResultAnswersheetFragment;
import com.priritec.app.ui.fragments.FirstPageFragment;
import com.priritec.app.ui.fragments.RealTimeAnswerSheetLogFragment;
import com.priritec.app.ui.fragments.RegistrationFragment;
import com.priritec.app.ui.fragments.ReportErrorFragment;
import com.priritec.app.ui.fragments.SendQuestionFragment;
import com.priritec.app.ui.fragments.SocialMediaFragment;
import com.priritec.app.ui.fragments.SupportFragment;
import com.priritec.app.ui.fragments.ToolsQuestionShowFragment;
import com.priritec.app.ui.fragments.ViewableNotificationFragment;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the drawer's item listener in setupViews, so onNavigationItemSelected receives
 * every drawer tap.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Tells LogoutTask whether to show a blocking dialog and close the activity afterwards
	 * (logout) or to do the same server-side work silently (finish, used from onDestroy).
	 */
	private enum ExitAction {
		logout, finish
	}

	final String tag = "Acme_main_activity";
	FragmentManager fragmentManager;

	/**
	 * Created in readLoginIntent and null before it; SyncTask and LogoutTask use it, so both
	 * depend on readLoginIntent having run in onCreate.
	 */
	public ClientLogService userService;

	Tracker tracker;

	/**
	 * The instance last put in content_main under back-stack name "ExamShow"; replaced on each
	 * exam open and used by the drawer and Back handlers to sync answers or show the exit message.
	 */
	public ExamShowActivity examShowActivity = null;

	/**
	 * Last SendQuestionFragment opened; onActivityResult passes a cropped image to it while it is
	 * still added instead of opening a new one.
	 */
	public SendQuestionFragment sendQuestionFragment;
	/**
	 * Stored right away by setNotificationCount, while the badge text is updated later on the
	 * view's thread.
	 */
	private int notificationCount = 0;
	private TextView notificationBadge;
	/**
	 * Created and shown by LoadUserTask.onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Stays null until a logout starts; onDestroy reads it to tell a logout exit from any other
	 * exit.
	 */
	private ProgressDialog logoutDialog;
	private UiHelper fontUtils;
	private User userSession;
	private CurrentDate sessionStore;
	private BookInfoSyncService bookInfoSyncService;
	private boolean hasPendingRequest = false;
	/**
	 * Set in setupViews; showManageMenuItems looks it up again if it is still null.
	 */
	private NavigationView navigationView = null;

	/**
	 * These three fields are filled by ButterKnife.bind in setupViews through
	 * MainActivity_ViewBinding.
	 */
	@BindView(R.id.mainErrorLayout)
	public LinearLayout mainErrorLayout;

	@BindView(R.id.mainErrorText)
	public TextView mainErrorText;

	@BindView(R.id.mainErrorRetryButton)
	public TextView mainErrorRetryButton;

	/**
	 * Passes the session id and credentials as arguments.
	 */
	private void openManageFragment() {
		Bundle arguments = new Bundle();
		arguments.putLong("userId", userSession.getId());
		arguments.putString("username", userSession.getUsername());
		arguments.putString("password", userSession.getPassword());

		ToolsQuestionShowFragment fragment = new ToolsQuestionShowFragment();
		fragment.setArguments(arguments);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Back-stack names like "QuestionShow" are what isTopFragment and onBackPressed compare
		// against, so renaming one changes those checks.
		ft.replace(R.id.content_main, fragment).addToBackStack("QuestionShow");
		ft.commit();
	}

	/**
	 * Must run before readLoginIntent, which calls sessionStore.setAccount.
	 */
	private void initSessionStore() {
		// On the onCreate path userSession is still null here, because readLoginIntent builds it
		// afterwards; the account reaches the store later through setAccount.
		sessionStore = new CurrentDate(this, userSession);
	}

	private void loadUserData() {
		startLoadUserTask();
	}

	/**
	 * Each call starts a new task; onCreate calls it once, after readLoginIntent.
	 */
	private void startLoadUserTask() {
		new LoadUserTask().execute();
	}

	/**
	 * Installs a process-wide CookieManager backed by the persistent store from
	 * NetworkClientProvider and accepting every cookie, so java.net connections opened afterwards
	 * read and write cookies through that store.
	 */
	private void initCookies() {
		PersistentCookieStore myCookieStore = NetworkClientProvider.getInstance(this);
		CookieManager msCookieManager = new CookieManager(myCookieStore, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(msCookieManager);
	}

	private void initServices() {
		fontUtils = new UiHelper(this);
		bookInfoSyncService = new BookInfoSyncService(this);
		// The cast requires the application object to be an AppController.
		tracker = ((AppController) getApplication()).getTracker();
	}

	/**
	 * Must follow setContentView and initServices: ButterKnife.bind and findViewById need the
	 * inflated layout, and fontUtils supplies the typefaces.
	 */
	private void setupViews() {
		// Keeps the screen on for as long as this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ButterKnife.bind(this);
		mainErrorText.setTypeface(fontUtils.getTypeface());
		mainErrorRetryButton.setTypeface(fontUtils.getTypeface());

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		// syncState makes the toolbar's drawer icon match the drawer's current open or closed
		// state.
		toggle.syncState();
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Restyles the titles of the five always-visible drawer items through UiHelper.styleText.
		Menu nav_Menu = navigationView.getMenu();

		nav_Menu.findItem(R.id.nav_home).setTitle(
				UiHelper.styleText(this, nav_Menu.findItem(R.id.nav_home).getTitle().toString()));

		nav_Menu.findItem(R.id.nav_notifications).setTitle(
				UiHelper.styleText(this, nav_Menu.findItem(R.id.nav_notifications)
						.getTitle().toString()));

		nav_Menu.findItem(R.id.nav_social_media).setTitle(
				UiHelper.styleText(this, nav_Menu.findItem(R.id.nav_social_media).getTitle().toString()));

		nav_Menu.findItem(R.id.nav_support).setTitle(
				UiHelper.styleText(this, nav_Menu.findItem(R.id.nav_support).getTitle().toString()));

		nav_Menu.findItem(R.id.nav_logout).setTitle(
				UiHelper.styleText(this, nav_Menu.findItem(R.id.nav_logout).getTitle().toString()));

		// Hides the three admin items by default; showManageMenuItems reveals them for the "acme"
		// username.
		nav_Menu.findItem(R.id.nav_manage).setVisible(false);
		nav_Menu.findItem(R.id.nav_error_report).setVisible(false);
		nav_Menu.findItem(R.id.nav_realtime_report).setVisible(false);

		// The badge is the action view of the notifications item; setNotificationCount writes to
		// it, so it must not be called before setupViews.
		notificationBadge = (TextView) MenuItemCompat.getActionView(
				navigationView.getMenu().findItem(R.id.nav_notifications));
		notificationBadge.setGravity(Gravity.CENTER_VERTICAL);
		notificationBadge.setTextColor(getResources().getColor(R.color.colorAccent));
		notificationBadge.setTypeface(fontUtils.getTypeface(), Typeface.BOLD);
	}

	private void goHome() {
		// Pops every entry, leaving the root fragment committed without addToBackStack
		// (FirstPageFragment or RegistrationFragment).
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private void showManageMenuItems() {
		if (navigationView == null) {
			navigationView = (NavigationView) findViewById(R.id.nav_view);
		}
		Menu nav_Menu = navigationView.getMenu();
		nav_Menu.findItem(R.id.nav_manage).setVisible(true);
		nav_Menu.findItem(R.id.nav_error_report).setVisible(true);
		nav_Menu.findItem(R.id.nav_realtime_report).setVisible(true);
	}

	/**
	 * Absent extras fall back to defaults: 0 for ids and times, false for flags, true for sex, and
	 * -1 as a "not set" marker for userType, deanType, grade and majorId, which are turned into
	 * null below.
	 */
	private void readLoginIntent(Intent intent) {
		long userId = intent.getLongExtra("userId", 0);
		String name = intent.getStringExtra("name");
		String family = intent.getStringExtra("family");
		String profileImage = intent.getStringExtra("profileImage");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String loginResultType = intent.getStringExtra("loginResultType");
		long serverTime = intent.getLongExtra("serverTime", 0);
		long changeDate = intent.getLongExtra("changeDate", 0);
		boolean inExam = intent.getBooleanExtra("inExam", false);
		long examRequestId = intent.getLongExtra("examRequestId", 0);
		// Boxed so that -1 can be replaced by null; for example with no "userType" extra the value
		// becomes -1, then null, and openFirstPage leaves out "userTypeId".
		Long userType = intent.getLongExtra("userType", -1);
		boolean cardUser = intent.getBooleanExtra("cardUser", false);
		// The comparison grade == -1 below unboxes the Byte, so the byte -1 default matches.
		Byte grade = intent.getByteExtra("grade", (byte) -1);
		Long majorId = intent.getLongExtra("majorId", -1);
		String schools = intent.getStringExtra("schools");
		String features = intent.getStringExtra("features");
		boolean sex = intent.getBooleanExtra("sex", true);

		if (userType == -1)
			userType = null;

		Long deanType = intent.getLongExtra("deanType", -1);

		if (deanType == -1)
			deanType = null;
		if (grade == -1)
			grade = null;
		if (majorId == -1)
			majorId = null;

		userSession = new User();
		userSession.setId(userId);
		userSession.setName(name);
		userSession.setFamily(family);
		userSession.setProfileImage(profileImage);
		userSession.setUsername(username);
		userSession.setPassword(password);
		// Without a "serverTime" extra this becomes new Date(0), the epoch, and that value is
		// later passed as the exam's currentTime.
		userSession.setServerTime(new Date(serverTime));
		userSession.setChangeDate(new Date(changeDate));
		userSession.setInExam(inExam);
		userSession.setExamRequestId(examRequestId);
		userSession.setLoginResultType(loginResultType);
		userSession.setUserType(userType);
		userSession.setDeanType(deanType);
		userSession.setCardUser(cardUser);
		userSession.setGrade(grade);
		userSession.setMajorId(majorId);
		userSession.setSchools(schools);
		userSession.setFeatures(features);
		userSession.setSex(sex);

		// Matches "acme" in any letter case.
		if (userSession.getUsername().equalsIgnoreCase("acme"))
			showManageMenuItems();

		sessionStore.setAccount(userSession);

		// userService exists only from here on; the exam login below and every later log call go
		// through it.
		userService = new ClientLogService(userSession, this);

		// Records the login against the exam request when the intent marked the user as in an
		// exam.
		if (userSession.isInExam())
			userService.logLogin(userSession.getExamRequestId());

		// "UserIsNotConfirmed" leads to registration and any other value to the first page; both
		// then push the exam on top if the session is in an exam.
		if (userSession.getLoginResultType().equals("UserIsNotConfirmed"))
			openRegistration();
		else
			openFirstPage();
	}

  /**
   * runFinishTask uses ExitAction.finish, which shows no dialog and never calls closeActivity.
   * It is skipped after a logout (the only action that makes logoutDialog), which logged out already.
   */
  @Override
	protected void onDestroy() {
		AppCleaner.clear();
		if (logoutDialog == null)
			runFinishTask();
		super.onDestroy();
	}

	private void runFinishTask() {
		// Uses ExitAction.finish, so nothing is done on the UI thread after the background logout.
		new LogoutTask(ExitAction.finish).execute();
	}

	private void openReportError() {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());

		ReportErrorFragment fragment = new ReportErrorFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment).addToBackStack("ReportError");
		ft.commit();
	}

	private void openRealTimeReport() {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());

		RealTimeAnswerSheetLogFragment fragment = new RealTimeAnswerSheetLogFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment).addToBackStack("RealTimeAnswerSheetLogFragment");
		ft.commit();
	}

	/**
	 * Root screen: replaced without addToBackStack, so goHome pops back to it.
	 */
	private void openRegistration() {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("name", userSession.getName());
		args.putString("family", userSession.getFamily());
		args.putString("profileImage", userSession.getProfileImage());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());

		RegistrationFragment fragment = new RegistrationFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();

		// Pushes the exam above the registration screen so the user lands in the running exam.
		if (userSession.isInExam())
			openExamShow(userSession.getExamRequestId(),
					userSession.getServerTime().getTime());
	}

	public void setServerTime(long serverTime) {
		// getServerTime reads this value back from the same store.
		sessionStore.setCurrentTime(serverTime);
	}

	/**
	 * The exam request id travels as the String "questionId", for example 42 becomes "42";
	 * currentTime comes from the login's server time when called from openFirstPage or
	 * openRegistration.
	 */
	public void openExamShow(long examRequestId, long currentTime) {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());
		args.putString("questionId", examRequestId + "");
		args.putLong("currentTime", currentTime);

		// Replaces the stored reference, so the drawer and Back handlers always talk to the newest
		// exam instance.
		examShowActivity = new ExamShowActivity();
		examShowActivity.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, examShowActivity).addToBackStack("ExamShow");
		ft.commit();
	}

	public void openSendQuestion(Bundle args) {
		sendQuestionFragment = new SendQuestionFragment();

		// Null arguments become an empty bundle, so the fragment always has an arguments bundle.
		if (args == null)
			args = new Bundle();
		sendQuestionFragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, sendQuestionFragment).addToBackStack("SendQuestionFragment");
		ft.commit();
	}

	public void setUserSession(User user) {
		// Only replaces this reference; it does not call sessionStore.setAccount or rebuild
		// userService, which keep the User they were given.
		this.userSession = user;
	}

	/**
	 * Ignored while the exam screen is already on top, so a second request never stacks a second
	 * exam. Marks the session in-exam so LogoutTask logs the logout against this examRequestId.
	 */
	public void openPreloadedExam(String examPreload, long examRequestId,
								  long currentTime) {
		if (isTopFragment("ExamShow")) {
			Log.d("examRunning", "rejected because exam is already loaded");
		} else {
			userSession.setInExam(true);
			userSession.setExamRequestId(examRequestId);
			Bundle args = new Bundle();
			args.putLong("userId", userSession.getId());
			args.putString("username", userSession.getUsername());
			args.putString("password", userSession.getPassword());
			// Same arguments as openExamShow plus the "examPreload" string.
			args.putString("examPreload", examPreload);
			args.putString("questionId", examRequestId + "");
			args.putLong("currentTime", currentTime);

			examShowActivity = new ExamShowActivity();
			examShowActivity.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_main, examShowActivity).addToBackStack("ExamShow");
			ft.commit();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		// While an exam is on top, logout only calls examShowActivity.syncAnswers and does not
		// call logout directly; any other item shows a toast, and in both cases the drawer stays
		// open.
		int id = item.getItemId();

		if (isTopFragment("ExamShow")) {
			if (id == R.id.nav_logout) {

				examShowActivity.syncAnswers();
			} else {
				Toast.makeText(this,
						getString(R.string.text_exam_exit_hasmoltipleparticipants),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (id == R.id.nav_logout) {
				logout();
			} else if (id == R.id.nav_home) {
				goHome();
			} else if (id == R.id.nav_notifications) {
				openNotifications();
			} else if (id == R.id.nav_social_media) {
				openSocialMedia();
			} else if (id == R.id.nav_support) {
				openSupport();
			} else if (id == R.id.nav_manage) {
				openManageFragment();
			} else if (id == R.id.nav_error_report) {
				openReportError();
			} else if (id == R.id.nav_realtime_report) {
				openRealTimeReport();
			}

			// The drawer is closed only in the non-exam branch.
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.closeDrawer(Gravity.START);
		}
		// Always returns true, so the tapped item is shown as selected even when nothing was
		// opened.
		return true;
	}

	/**
	 * False when the back stack is empty. Otherwise it compares the name of the top back-stack
	 * entry with fragmentTag.
	 */
	public boolean isTopFragment(String fragmentTag) {
		// Example: with entries [ViewableNotificationFragment, ExamShow],
		// isTopFragment("ExamShow") is true and isTopFragment("ViewableNotificationFragment") is
		// false.
		return getSupportFragmentManager().getBackStackEntryCount() > 0
				&& getSupportFragmentManager().getBackStackEntryAt(
				getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(fragmentTag);
	}

	public void setNotificationCount(final int count) {
		notificationCount = count;
		// post defers the text update to the badge's thread, so callers on background threads can
		// use this method; for example a count of 3 shows "3".
		notificationBadge.post(new Runnable() {
			@Override
			public void run() {
				notificationBadge.setText(count + "");
			}
		});
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	/**
	 * Called by LogoutTask once a user logout completes.
	 */
	public void closeActivity() {
		finish();
	}

	/**
	 * Leaves the exam screen, which sits on top of the back stack, and returns home. The session
	 * stays in-exam.
	 */
	public void closeExam() {
		goHome();
	}

	/**
	 * Finishes the log out asked for during the exam, once its answers are sent (or dropped).
	 */
	public void finishExam() {
		logout();
	}

	public void logout() {
		// Each call starts a new task, so two quick calls run two logouts and create two dialogs.
		new LogoutTask(ExitAction.logout).execute();
	}

	public void openSupport() {
		// Takes no arguments.
		SupportFragment fragment = new SupportFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment).addToBackStack("SupportFragment");
		ft.commit();
	}

	public void openSocialMedia() {
		SocialMediaFragment fragment = new SocialMediaFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment).addToBackStack("SocialMediaFragment");
		ft.commit();
	}

	public void openNotifications() {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());

		ViewableNotificationFragment fragment = new ViewableNotificationFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment).addToBackStack("ViewableNotificationFragment");
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever the resultCode, request 1001 opens SendQuestionFragment: with a "BitmapImage"
		// argument taken from the result's "data" extra when the result has extras, otherwise with
		// an empty bundle through openSendQuestion.
		if (requestCode == 1001) {
			Bundle extras = null;
			Bitmap imageBitmap = null;
			if (data != null && (extras = data.getExtras()) != null) {
				imageBitmap = extras.getParcelable("data");
				// The extras variable is reused to hold the fragment's arguments instead of the
				// result's.
				extras = new Bundle();
				extras.putParcelable("BitmapImage",
						imageBitmap);
			} else
				extras = null;

			openSendQuestion(extras);
		}
		// Crop results carry a content Uri; on success the bitmap is read from it through the
		// content resolver.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				Bitmap image = null;
				Bundle extras = new Bundle();
				try {
					// If reading throws, image stays null and extras has no "BitmapImage", so the
					// fragment receives null or an empty argument bundle.
					image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
					extras.putParcelable("BitmapImage",
							image);

				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reuses an attached SendQuestionFragment rather than stacking another one.
				if (sendQuestionFragment != null && sendQuestionFragment.isAdded())
					sendQuestionFragment.setCapturedImage(image);
				else
					openSendQuestion(extras);

			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				result.getError();
			}
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer is closed first; the back stack is only looked at when the drawer is
		// shut.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(
						getSupportFragmentManager().getBackStackEntryCount() - 1);
				// Back never pops "ExamShow"; the exam shows its exit message instead, and leaving
				// goes through closeExam.
				if (entry.getName().equals("ExamShow"))
					if (examShowActivity != null)
						examShowActivity.showExitMessage();
				// Applies the screen style before the pop below leaves "ShowQuestionFragment".
				if (entry.getName().equals("ShowQuestionFragment"))
					ExamResultAnswersheetFragment.applyScreenStyle(this);
				if (!entry.getName().equals("ExamShow")) {
					super.onBackPressed();
				}
			} else {
				// With an empty back stack the activity finishes and the home screen is started,
				// which leads to onDestroy and its silent finish task.
				finish();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Forces en_US again after a configuration change so a system locale change does not
		// replace it.
		super.onConfigurationChanged(config);
		Locale locale = new Locale("en", "US");
		Locale.setDefault(locale);
		// A fresh Configuration carrying only the locale is applied to the application resources.
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getApplicationContext()
				.getApplicationContext()
				.getResources()
				.updateConfiguration(configuration, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Forced before setContentView so the layout inflates with en_US resources and
		// default-locale formatting.
		Locale locale = new Locale("en", "US");
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getApplicationContext()
				.getApplicationContext()
				.getResources()
				.updateConfiguration(configuration, null);

		setContentView(R.layout.activity_main);

		// The order matters: views need fontUtils, readLoginIntent needs the views and the session
		// store, and loadUserData needs userSession and userService.
		initCookies();
		initServices();
		setupViews();
		fragmentManager = getSupportFragmentManager();
		initSessionStore();
		readLoginIntent(getIntent());
		loadUserData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with restartTimer in onResume, so the store's timer runs only while the activity
		// is in the foreground.
		sessionStore.stopTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends one screen-view hit on every resume.
		tracker.setScreenName("Main Activity");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		sessionStore.restartTimer();
	}

	/**
	 * Root screen committed without addToBackStack; "userTypeId" is added only when the user type
	 * is known.
	 */
	public void openFirstPage() {
		Bundle args = new Bundle();
		args.putLong("userId", userSession.getId());
		args.putString("name", userSession.getName());
		args.putString("family", userSession.getFamily());
		args.putString("profileImage", userSession.getProfileImage());
		args.putString("username", userSession.getUsername());
		args.putString("password", userSession.getPassword());
		if (userSession.getUserType() != null)
			args.putLong("userTypeId", userSession.getUserType());
		args.putBoolean("sex", userSession.isSex());
		args.putString("features", userSession.getFeatures());

		FirstPageFragment fragment = new FirstPageFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_main, fragment);
		ft.commit();
		// In-exam sessions get the exam pushed above this root.
		if (userSession.isInExam())
			openExamShow(userSession.getExamRequestId(),
					userSession.getServerTime().getTime());
	}

	public long getServerTime() {
		return sessionStore.getCurrentTime();
	}

	public Fragment getCurrentFragment() {
		// Returns whatever occupies content_main, root fragments included, or null when nothing
		// has been added there.
		return getSupportFragmentManager().findFragmentById(R.id.content_main);
	}


	/**
	 * Wired by MainActivity_ViewBinding through a debouncing click listener.
	 */
	@OnClick(R.id.mainErrorRetryButton)
	public void retryServerTime() {
		// Hides the error panel before asking the store for the server time again; showErrorLayout
		// is the counterpart.
		hideErrorLayout();
		sessionStore.requestServerTime();
	}

	public User getUserSession() {
		return userSession;
	}

	public void showErrorLayout() {
		mainErrorLayout.setVisibility(View.VISIBLE);
	}

	public void hideErrorLayout() {
		mainErrorLayout.setVisibility(View.GONE);
	}

	public void refreshCurrentFragment() {
		Fragment fragment = getCurrentFragment();
		// Only BaseFragment subclasses are refreshed; any other fragment is left alone.
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).refresh();
		}
	}

	/**
	 * Submits pending client logs off the UI thread; any exception is printed and swallowed, so a
	 * failure leaves no trace on screen.
	 */
	private class SyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... args) {
			try {
				userService.submitPendingLogs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Shows a non-cancelable wait dialog, syncs book info for userSession in the background, then
	 * dismisses the dialog and starts SyncTask, so logs are submitted only after the book sync
	 * ends.
	 */
	private class LoadUserTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... args) {
			try {
				// Exceptions are printed and swallowed, so SyncTask still starts when the book
				// sync fails.
				bookInfoSyncService.syncBookInfo(userSession);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();

			new SyncTask().execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog = new ProgressDialog(MainActivity.this);
			loadingDialog.setMessage(getString(R.string.text_dialog_please_wait));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	/**
	 * Runs the server-side logout in the background; only the logout action touches dialogs and
	 * closes the activity.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {

		ExitAction action;

		public LogoutTask(ExitAction action) {
			super();
			this.action = action;
		}

		@Override
		protected Void doInBackground(Void... args) {
			// The exam logout is logged first, then UserService.logout runs, both off the UI
			// thread.
			if (userSession.isInExam())
				userService.logLogout(userSession.getExamRequestId());

			new UserService(MainActivity.this).logout();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The finish action does nothing on the UI thread after the work ends.
			if (action == ExitAction.logout) {
				if (logoutDialog.isShowing())
					logoutDialog.dismiss();
				closeActivity();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// logoutDialog is created only for the logout action, on the UI thread before
			// doInBackground starts.
			if (action == ExitAction.logout) {
				logoutDialog = new ProgressDialog(MainActivity.this);
				logoutDialog.setMessage(getString(R.string.text_dialog_please_wait));
				logoutDialog.setCancelable(false);
				logoutDialog.show();
			}
		}
	}


}
