/*
 * Profile editing screen. It shows a list whose header carries the avatar and name, followed by
 * rows that are handled by position. Tapping a row opens the matching editor page or, for the
 * birthday, a date dialog that saves straight through RPC. The birthday and avatar paths both end
 * by posting USER_LOGIN_CHANGED. The receiver registered here answers that notification with
 * refresh(), which redraws the header from Session and tells the adapter to rebind. An avatar
 * picked on another page comes back through doPageResult, where the file is uploaded and the
 * stored user gets the new image URL.
 */
package com.syravan.sadami.page;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.protobuf.ByteString;
import com.syravan.sadami.MPage;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.WAP;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.page.adapter.EditInfoAdapter;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Session;
import com.syravan.sadami.widget.CircleHeaderView;

import java.util.Calendar;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.relativity.storage.House;
import org.prinelix.relativity.storage.Mirrors;
import org.prinelix.relativity.util.AsyncImageLoader;

public class EditInfoPage extends MPage  {

    private ListView mListView;
    private View backClickable;
    private EditInfoAdapter mAdapter;
    /**
     * Built in code rather than taken from the layout, and added as the list's first row, so it
     * takes position 0 in item clicks.
     */
    private CircleHeaderView mHeaderView;
    
    public EditInfoPage(RFragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int getResource() {
        return R.layout.edit_info;
    }

    @Override
    protected void doPageCreateView() {
        mListView = (ListView) findViewById(R.id.accounts);
        mHeaderView = new CircleHeaderView(getActivity());
        mHeaderView.getImageView().setImageResource(R.drawable.default_avatar);
        backClickable = findViewById(R.id.backClickable);
    }

    @Override
    protected void doPageActivityCreated() {
        backClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.back();
            }
        });
        // Every USER_LOGIN_CHANGED notification triggers refresh(), including the ones this page
        // posts itself after a birthday or avatar update.
        addReceiver(new Receiver() {
            @Override
            public void handler(Notification message) {
                refresh();
            }
            
            @Override
            public int getNotificationType() {
                return NotificationType.USER_LOGIN_CHANGED;
            }
        });
        // Added ahead of setAdapter below, since older Android versions require a header to be
        // added first. It pushes the adapter rows down by one.
        mListView.addHeaderView(mHeaderView); // 点此更换头像
        mAdapter = new EditInfoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions count the header view. Position 0 is the avatar header, and 1 to 4
                // open nickname, region, sex and birthday. Any other position does nothing.
                if (position == 0) {
                    PageSwitcher.toPage(PageFactory.getPhotoChoicePage());
                } else if (position == 1) {
                    PageSwitcher.toPage(PageFactory.getEditNickNamePage());
                } else if (position == 2) {
                    // The wheel page receives the session's current province and city ids, boxed
                    // to Long.
                    PageSwitcher.toPage(
                            PageFactory.getCityWheelPage(
                                    Long.valueOf(Session.getLocalUser().getProvinceId()), 
                                    Long.valueOf(Session.getLocalUser().getCityId())));
                } else if (position == 3) { 
                    PageSwitcher.toPage(PageFactory.getSexChoicePage());
                } else if (position == 4) { // 生日
                    // Seeds the dialog with the stored birthday. Calendar.MONTH is zero-based,
                    // which is also what DatePickerDialog expects, so no offset is applied.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(Session.getLocalUser().getBirthday());
                    int yearNum = calendar.get(Calendar.YEAR);
                    int monthNum = calendar.get(Calendar.MONTH);
                    int dayNum = calendar.get(Calendar.DATE);
                    DatePickerDialog dialog = 
                            new DatePickerDialog(getActivity(), 
                                    new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, 
                                        int year, int monthOfYear, int dayOfMonth) {
                                    // Starts from the current time and overwrites only year, month
                                    // and day, so the saved millis keep the present time of day.
                                    // For example, picking 15 March 1990 (monthOfYear 2) at 14:05
                                    // stores 15 March 1990 at 14:05 local time.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DATE, dayOfMonth);
                                    
                                    // Only the third argument, the birthday in millis, gets a
                                    // value. The other four are null.
                                    RPC.updateUserInfo(
                                            null, null, calendar.getTimeInMillis(), null, null,
                                            new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {
        
                                                @Override
                                                public void doSuccess(WAP.LocalUser user) {
                                                    Toasts.show("修改成功");
                                                    // A delay of 0 is passed. The receiver registered
                                                    // above handles this notification by calling
                                                    // refresh().
                                                    NotificationCenter.sendEmptyNotificationDelayed(
                                                            NotificationType.USER_LOGIN_CHANGED, 0);
                                                }
                                            }
                                        );
                                }
                                    }, yearNum, monthNum, dayNum);
                    dialog.setTitle("选择日期");
                    dialog.setIcon(R.drawable.ic_launcher);
                    dialog.show();
                }
            }
        });
        refresh();
    }
    
    /**
     * Reads the user from Session on every call, so the header shows whatever the session holds
     * when the notification is handled.
     */
    private void refresh() {
        // Goes back to the default avatar first, so a previous picture is not left showing while
        // the async load below runs.
        mHeaderView.getImageView().setImageResource(R.drawable.default_avatar);
        
        if (Session.isLogined()) { 
            WAP.LocalUser user = Session.getLocalUser();
            // Uses the mobile number when the nickname is null or empty.
            if (user.getNickName() != null && user.getNickName().length() > 0) {
                mHeaderView.setTitle(user.getNickName());
            } else {
                mHeaderView.setTitle(user.getMobile());
            }
            
            AsyncImageLoader.getInstance().loadDrawable(user.getAvatarImage(), 
                    new AsyncImageLoader.SimpleImageCallback(
                            mHeaderView.getImageView())); 
        } else {
            mHeaderView.setTitle("立即登录");
            mHeaderView.getImageView().setImageResource(R.drawable.default_avatar);
        }
    
        // The rows are drawn by EditInfoAdapter, so it is told to rebind and pick up the new
        // session values.
        mAdapter.notifyDataSetChanged();    
    }

    @Override
    public String getTitle() {
        return "编辑";
    }

    @Override
    public void doPageResult(Bundle bundle) {
        // Expects exactly one path under all_path. A missing array, an empty one or a
        // multi-selection is ignored.
        String[] allPath = bundle.getStringArray("all_path");
        if (allPath == null || allPath.length != 1) return;
        String imagePath = allPath[0];
        // Reads the whole file into memory and copies it into a protobuf ByteString for the
        // upload.
        ByteString avatar = ByteString.copyFrom(Mirrors.getBytes(imagePath));
        RPC.uploadAvatar(imagePath, avatar,
                new UserServiceTasks.UserServiceUploadAvatarTask.UploadAvatarCallback() {

                    @Override
                    public void doSuccess(SIP.CIMultimedia user) {
                        // Copies the session user into a builder and replaces only the avatar with
                        // the returned thumbnail URL. It stores the result with House.save and
                        // then posts USER_LOGIN_CHANGED so that refresh() loads the new picture.
                        WAP.LocalUser.Builder b = WAP.LocalUser.newBuilder().mergeFrom(Session.getLocalUser());
                        b.setAvatarImage(user.getThumbnailUrl());
                        House.save(b.build());
                        NotificationCenter.sendEmptyNotificationDelayed(
                                NotificationType.USER_LOGIN_CHANGED, 0);
                    }
                });
    }
}
