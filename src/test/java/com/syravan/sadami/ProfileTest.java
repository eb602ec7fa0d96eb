/*
 * Drives the profile editor that a newly registered user reaches from the account tab, and checks
 * each edit both on screen and on the server. openEditor registers a fresh mobile for every test,
 * so each test starts from a new account with nothing saved. Editor rows are tapped by position: 0
 * is the avatar header, then nickname, city, sex and birthday. The camera and gallery activities
 * are built by hand with Robolectric from the intent the app started, and deliver hands their
 * result back to the root activity. stored reads the user as the server keeps it, which shows that
 * a save was sent, or that nothing was.
 */
package com.syravan.sadami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.page.CityWheelPage;
import com.syravan.sadami.page.EditInfoPage;
import com.syravan.sadami.page.EditNickNamePage;
import com.syravan.sadami.page.PhotoChoicePage;
import com.syravan.sadami.page.SexChoicePage;
import com.syravan.sadami.plugins.camera.CameraActivity;
import com.syravan.sadami.plugins.camera.CameraSurfaceView;
import com.syravan.sadami.plugins.gallery.CustomGalleryActivity;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Session;
import com.syravan.sadami.widget.CircleHeaderView;
import com.syravan.sadami.widget.city.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.storage.House;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The profile editor, opened from the account tab's user header by a logged-in user:
 * its header and rows, the avatar by camera or picker, nickname, city, sex and birthday, against
 * the server stand-in.
 */
public class ProfileTest extends SadamiTestBase {

	/**
	 * Counts the editors opened, so each openEditor registers a different mobile; the first gives
	 * 13800001001, the second 13800001002.
	 */
	private static int users;

	@Test
	public void editorShowsTheStoredUserAndRedrawsOnLoginChange() {
		EditInfoPage editor = openEditor();
		WAP.LocalUser user = Session.getLocalUser();
		// A new user has no nickname, so the header's first text is the mobile.
		assertEquals(user.getMobile(), texts(header(editor)).get(0));

		Calendar birthday = Calendar.getInstance();
		birthday.set(2000, Calendar.JANUARY, 31);
		// The edited user is saved straight to House without the server, then USER_LOGIN_CHANGED
		// is posted so the editor redraws from the stored user.
		House.save(user.toBuilder().setNickName("小美").setProvinceName("广东").setCityName("深圳")
				.setSex("女").setBirthday(birthday.getTimeInMillis()).build());
		NotificationCenter.sendEmptyNotificationDelayed(NotificationType.USER_LOGIN_CHANGED, 0);
		idle();
		// The sublist skips the first two texts and then expects the header nickname, followed by
		// each row's label and value, with the birthday written as year-month-day.
		assertEquals(Arrays.asList("小美", "昵称", "小美", "城市", "广东 深圳", "性别", "女", "生日", "2000-01-31"),
				texts(editor.getView()).subList(2, 11));
	}

	@Test
	public void takenPhotoIsUploadedAndShownAsTheAvatar() {
		EditInfoPage editor = openEditor();
		String before = Session.getLocalUser().getAvatarImage();
		// Tapping the header opens the photo choice page.
		tap(editor, 0);
		assertTrue(top() instanceof PhotoChoicePage);

		Intent started = startFromTop("拍照");
		assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, started).setup();
		// Backing out of the camera finishes it without a photo; delivering that result must leave
		// the choice page on top and the avatar unchanged.
		camera.get().findViewById(R.id.btn_camera_back).performClick();
		deliver(started, camera.get());
		assertTrue(top() instanceof PhotoChoicePage);
		assertEquals(before, Session.getLocalUser().getAvatarImage());

		started = startFromTop("拍照");
		camera = Robolectric.buildActivity(CameraActivity.class, started).setup();
		CameraSurfaceView surface = (CameraSurfaceView) camera.get().findViewById(R.id.camera_surfaceview);
		// The surface is sized by hand to 480 by 800 before the shutter is pressed.
		surface.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, 480, 800);
		camera.get().findViewById(R.id.btn_shutter).performClick();
		deliver(started, camera.get());
		assertAvatarUploaded(editor, before);
		// The shot the shadow camera gives can't be decoded, so the header can only be loading it.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(header(editor).getImageView())
				.startsWith(Session.getLocalUser().getAvatarImage()));
	}

	@Test
	public void pickedImageIsUploadedAndShownAsTheAvatar() throws Exception {
		EditInfoPage editor = openEditor();
		String before = Session.getLocalUser().getAvatarImage();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Inserting a row into the media store gives it a DATA path; a real 3 by 5 PNG is written
		// there so the gallery and the upload have a file to decode.
		Cursor images = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		images.moveToFirst();
		File image = new File(images.getString(0));
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(editor, 0);

		Intent started = startFromTop("从相册选择");
		// The intent is checked by the activity it resolves to, not by a component it names.
		assertEquals(CustomGalleryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(started, 0).activityInfo.name);
		// The gallery is built from a copy of the started intent; deliver still pairs the result
		// with the original.
		Activity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(started)).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
		// The first grid cell is the image inserted above, and done finishes the gallery with it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		gallery.findViewById(R.id.gallery_done).performClick();
		deliver(started, gallery);
		assertAvatarUploaded(editor, before);
		ImageView avatar = header(editor).getImageView();
		// The header image loads asynchronously, so it is polled until it is a rounded drawable 3
		// pixels wide, the width of the PNG written above.
		waitUntil("the picked image in the header", () -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable
				&& ((RectF) ReflectionHelpers.getField(avatar.getDrawable(), "mBitmapRect")).width() == 3);
	}

	@Test
	public void nicknameOf2To20IsSavedOthersAreToldAndNotSent() {
		EditInfoPage editor = openEditor();
		tap(editor, 1);
		assertTrue(top() instanceof EditNickNamePage);
		EditText text = (EditText) top().findViewById(R.id.nickname_text);
		// One character and twenty-one characters lie just outside 2 to 20; each must toast and
		// stay on the page. The toast is reset so each check sees its own save's message.
		for (String wrong : new String[] { "a", "123456789012345678901" }) {
			ShadowToast.reset();
			text.setText(wrong);
			click("保存");
			settle();
			assertEquals("请输入2～20位昵称", ShadowToast.getTextOfLatestToast());
			assertTrue(top() instanceof EditNickNamePage);
		}
		// The server's nickname is still empty, so neither wrong value was sent.
		assertEquals("", stored().getNickName());

		text.setText("小美");
		click("保存");
		settle();
		assertEquals("小美", stored().getNickName());
		assertEquals("小美", Session.getLocalUser().getNickName());
		assertTrue(top() instanceof EditInfoPage);
		assertTrue(texts(editor.getView()).containsAll(Arrays.asList("昵称", "小美")));
	}

	@Test
	public void cityWheelsSaveTheChosenProvinceAndCity() {
		EditInfoPage editor = openEditor();
		tap(editor, 2);
		assertTrue(top() instanceof CityWheelPage);
		// Index 1 on the province wheel is 广东, whose cities are 广州 and 深圳.
		assertEquals(Arrays.asList("北京", "广东", "浙江", "台湾"), texts(wheel(R.id.id_province)));
		wheel(R.id.id_province).setCurrentItem(1);
		assertEquals(Arrays.asList("广州", "深圳"), texts(wheel(R.id.id_city)));
		wheel(R.id.id_city).setCurrentItem(1);
		click("确定");
		settle();
		SIP.Location location = stored().getLocation();
		// Index 1 on both wheels saves province 2 and city 202.
		assertEquals(2, location.getProvince().getProvinceId());
		assertEquals(202, location.getCity().getCityId());
		assertTrue(top() instanceof EditInfoPage);
		assertTrue(texts(editor.getView()).contains("广东 深圳"));

		// Reopening the wheels must start at the indices that were saved.
		tap(editor, 2);
		assertEquals(1, wheel(R.id.id_province).getCurrentItem());
		assertEquals(1, wheel(R.id.id_city).getCurrentItem());
	}

	@Test
	public void provinceWithoutCitiesShowsOneBlankRowAndConfirmChangesNothing() {
		EditInfoPage editor = openEditor();
		tap(editor, 2);
		// The city is moved to 1 first, so switching to 台湾 at index 3, which has no cities, must
		// reset the city wheel to 0.
		wheel(R.id.id_province).setCurrentItem(1);
		wheel(R.id.id_city).setCurrentItem(1);
		wheel(R.id.id_province).setCurrentItem(3);
		assertEquals(0, wheel(R.id.id_city).getCurrentItem());
		// The single blank row has no text, and collect skips empty text views, so the list is
		// empty.
		assertEquals("[]", texts(wheel(R.id.id_city)).toString());
		click("确定");
		settle();
		assertTrue(top() instanceof EditInfoPage);
		// The province id on the server is still 0, so confirm sent nothing.
		assertEquals(0, stored().getLocation().getProvince().getProvinceId());
	}

	@Test
	public void sexIsSavedAndShownCancelGoesBack() {
		EditInfoPage editor = openEditor();
		tap(editor, 3);
		// Cancel closes the choice without saving anything.
		click("取消");
		assertTrue(top() instanceof EditInfoPage);

		tap(editor, 3);
		assertTrue(top() instanceof SexChoicePage);
		click("女");
		settle();
		// Choosing female and then male shows that both values are sent and that a second choice
		// overwrites the first.
		assertEquals(SIP.Sex.FEMALE, stored().getSex());
		assertTrue(top() instanceof EditInfoPage);
		assertTrue(texts(editor.getView()).containsAll(Arrays.asList("性别", "女")));
		tap(editor, 3);
		click("男");
		settle();
		assertEquals(SIP.Sex.MALE, stored().getSex());
		assertTrue(texts(editor.getView()).contains("男"));
	}

	@Test
	public void birthdayPickedIsSavedAndShown() {
		EditInfoPage editor = openEditor();
		tap(editor, 4);
		// The birthday row opens a date picker; the date is set and the positive button pressed as
		// a user would.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2000, Calendar.JANUARY, 31);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Calendar saved = Calendar.getInstance();
		// The saved time is read back in the default time zone and only the year, month and day
		// are compared.
		saved.setTimeInMillis(stored().getBirthday());
		assertEquals(Arrays.asList(2000, Calendar.JANUARY, 31),
				Arrays.asList(saved.get(Calendar.YEAR), saved.get(Calendar.MONTH), saved.get(Calendar.DATE)));
		assertTrue(texts(editor.getView()).contains("2000-01-31"));
	}

	/** The main page with a newly registered user, then the editor through the account tab's user header. */
	private static EditInfoPage openEditor() {
		launchMain();
		String mobile = "1380000" + (1000 + ++users);
		register(mobile);
		// Row 0 of the account list is the user header, which opens the editor for a logged-in
		// user.
		tap(tab(3).getView().findViewById(R.id.account_list_view), 0);
		return (EditInfoPage) top();
	}

	/** Taps the editor's row at the position, 0 being the avatar header. */
	private static void tap(EditInfoPage editor, int position) {
		tap(editor.findViewById(R.id.accounts), position);
	}

	private static void tap(View view, int position) {
		ListView list = (ListView) view;
		// The child index is used as the adapter position and the id, which holds only while the
		// list is unscrolled and has no header rows.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static CircleHeaderView header(EditInfoPage editor) {
		return (CircleHeaderView) ((ListView) editor.findViewById(R.id.accounts)).getChildAt(0);
	}

	private static WheelView wheel(int id) {
		return (WheelView) top().findViewById(id);
	}

	/** Taps the text on the top page and returns the intent of the activity that starts for a result. */
	private static Intent startFromTop(String text) {
		click(text);
		// The started intent is kept so deliver can pair the result with the app's request.
		return shadowOf(ActivityManager.getRootFragmentActivity()).getNextStartedActivityForResult().intent;
	}

	/** Hands the finished activity's result back to the app, as the system does. */
	private static void deliver(Intent started, Activity finished) {
		// Only a finished activity has a result to deliver; without this check a missing finish
		// would go unnoticed.
		assertTrue(finished.isFinishing());
		ShadowActivity result = shadowOf(finished);
		// receiveResult matches started to the request the root activity made, so the app's result
		// handling runs with the finished activity's code and data.
		shadowOf(ActivityManager.getRootFragmentActivity()).receiveResult(started, result.getResultCode(), result.getResultIntent());
		settle();
	}

	/** The server's avatar is new and is the stored user's, and the editor is back on top. */
	private static void assertAvatarUploaded(EditInfoPage editor, String before) {
		String avatar = stored().getProfileUrl();
		// The server's profile URL must differ from the avatar before the upload, and the local
		// user must now show that same URL.
		assertTrue(!avatar.equals(before));
		assertEquals(avatar, Session.getLocalUser().getAvatarImage());
		assertTrue(top() == editor);
	}

	/** The logged-in user as the server keeps it. */
	private static SIP.UserInfo stored() {
		SIP.UserInfo[] user = new SIP.UserInfo[1];
		// A one-element array carries the result out of the callback; it stays null unless
		// doSuccess runs before settle returns.
		RPC.getUserInfo(Session.getLocalUser().getUserId(), new UserServiceTasks.UserServiceGetUserInfoTask.GetUserInfoCallback() {
			@Override
			public void doSuccess(SIP.UserInfo result) {
				user[0] = result;
			}
		});
		settle();
		return user[0];
	}
}
