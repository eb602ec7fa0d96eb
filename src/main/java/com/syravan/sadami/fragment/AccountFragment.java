/*
 * Builds the account tab from a list view, with a title header fragment above it. The list's first
 * row is a CircleHeaderView and its other rows come from AccountAdapter. doCreateView finds and
 * creates the views, and doActivityCreated wires them. doActivityCreated also registers a receiver
 * that reruns refresh, and calls refresh once itself. refresh reads the Session to fill the
 * header. The click handler routes by list position, and while no one is logged in it sends every
 * row but settings to the login page.
 */
package com.syravan.sadami.fragment;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.WAP;
import com.syravan.sadami.fragment.adapter.AccountAdapter;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.storage.Session;
import com.syravan.sadami.widget.CircleHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.util.AsyncImageLoader;

/**
 * The "我的" tab: the user header (avatar and nickname, or a login prompt) above the account menu.
 * It redraws on notification type 1, sent whenever the login changes.
 */
public class AccountFragment extends RFragment {
    private ListView mListView;
    private CircleHeaderView mHeaderView;

    public AccountFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.account;
    }

    @Override
    protected void doCreateView() {
        mListView = (ListView) findViewById(R.id.account_list_view);
        // Created here rather than inflated from the layout; it is added to the list in
        // doActivityCreated.
        mHeaderView = new CircleHeaderView(getActivity());
    }

    @Override
    protected void doActivityCreated() {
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
        // The header takes list position 0, so the adapter's rows start at 1.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(new AccountAdapter(getActivity()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 is tested before the login check, so settings opens even when logged
                // out; a logged-out tap on position 3, for example, goes to login instead of
                // favorites.
                if (position == 5) {
                    PageSwitcher.toPage(PageFactory.getSettingPage());
                } else if (!Session.isLogined()) {
                    PageSwitcher.toPage(PageFactory.getLoginPage());
                } else if (position == 0) {
                    PageSwitcher.toPage(PageFactory.getEditInfoPage());
                } else if (position == 1) {
                    PageSwitcher.toPage(PageFactory.getOrdersPage());
                } else if (position == 2) {
                    PageSwitcher.toPage(PageFactory.getQRCodePage());
                } else if (position == 3) {
                    PageSwitcher.toPage(PageFactory.getFavoritesPage());
                } else if (position == 4) {
                    PageSwitcher.toPage(PageFactory.getNoticesPage());
                }
            }
        });
        // The first fill; after this only login-change notifications redraw the header.
        refresh();
    }

    private void refresh() {
        // The default avatar is set first so a logged-out header never keeps the last user's
        // picture, and a logged-in one shows it until the loader sets the user's image.
        mHeaderView.getImageView().setImageResource(R.drawable.default_avatar);
        if (Session.isLogined()) {
            // The Session is read on every refresh, so the header follows the login state at the
            // time of the notification.
            WAP.LocalUser user = Session.getLocalUser();
            // A null or empty nickname falls back to the mobile number, as in the profile editor.
            if (user.getNickName() != null && user.getNickName().length() > 0) {
                mHeaderView.setTitle(user.getNickName());
            } else {
                mHeaderView.setTitle(user.getMobile());
            }
            // The avatar loads through the callback into the header's image view instead of being
            // set here.
            AsyncImageLoader.getInstance().loadDrawable(user.getAvatarImage(),
                    new AsyncImageLoader.SimpleImageCallback(mHeaderView.getImageView()));
        } else {
            mHeaderView.setTitle("立即登录");
        }
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        // The title header goes into R.id.header of this fragment's layout with the fixed title
        // "我的".
        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getTitleHeaderFragment(getPage(), "我的")));
        return fragments;
    }
}
