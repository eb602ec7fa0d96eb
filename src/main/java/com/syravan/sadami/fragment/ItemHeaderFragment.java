/*
 * Header bar for a single item page that shows and toggles the item's favorite state and opens a
 * share panel. It waits for an ITEM_ARRIVAL notification, then takes the favorite flag from the
 * item, sets the star icon and binds both buttons to that item. The favorite flag is kept in an
 * AtomicBoolean. The click handler reads it, and the add or delete RPC callbacks write it, so the
 * icon and the flag change only after the server call succeeds.
 */
package com.syravan.sadami.fragment;

import android.view.View;
import android.widget.ImageView;

import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.ItemNotification;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.provider.network.whp.FavoriteServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.storage.Session;

import java.util.concurrent.atomic.AtomicBoolean;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.wormhole.whp.WHP;

public class ItemHeaderFragment extends BaseShareHeaderFragment {

    private View mFavorite;

    private ImageView mFavoriteImage;

    private View mShare;

    /**
     * Whether the current item is favorited; it starts false and is reset from each arriving item.
     */
    private final AtomicBoolean favorited = new AtomicBoolean(false);


    public ItemHeaderFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.item_header;
    }

    @Override
    protected void doCreateView() {
        // The base class call comes first so its views are set up before this header looks up its
        // own.
        super.doCreateView();

        mFavorite = findViewById(R.id.headerFavoriteBtn);

        mFavoriteImage = (ImageView) findViewById(R.id.favorite_image);

        mShare = findViewById(R.id.headerShareBtn);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();

        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.ITEM_ARRIVAL;
            }

            @Override
            public void handler(Notification message) {
                ItemNotification notification = (ItemNotification) message;

                final SIP.Item item = notification.getItem();

                // A null item leaves the buttons as they were: unbound, or still bound to the
                // previous item.
                if(item != null) {
                    //判断是否已收藏
                    favorited.set(item.getFavorited());
                    if(favorited.get()) {
                        //已收藏
                        mFavoriteImage.setImageResource(R.drawable.nav_favorite_selected);
                    } else {
                        //未收藏
                        mFavoriteImage.setImageResource(R.drawable.nav_favorite);
                    }

                    // Listeners are bound again on each arrival, so they always act on the latest
                    // item captured by this handler.
                    mFavorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When no user is logged in, a toast asks for login and no request is
                            // sent.
                            if(!Session.isLogined()) {
                                Toasts.show("请先登录");
                                return;
                            }

                            // The branch reads the flag at click time, so a favorite added during
                            // this visit is deleted on the next click. Only doSuccess is
                            // overridden, so a failed request leaves the icon and the flag
                            // unchanged.
                            if(favorited.get()) {
                                RPC.deleteItemFavorite(item.getItemId(), new FavoriteServiceTasks.DeleteItemFavoriteTask.DeleteItemFavoriteCallback() {
                                    @Override
                                    public void doSuccess(WHP.Void result) {
                                        mFavoriteImage.setImageResource(R.drawable.nav_favorite);
                                        Toasts.show("取消成功");
                                        favorited.set(false);
                                    }
                                });
                            } else {
                                RPC.addItemFavorite(item.getItemId(), new FavoriteServiceTasks.AddItemFavoriteTask.AddItemFavoriteCallback() {
                                    @Override
                                    public void doSuccess(WHP.Void result) {
                                        mFavoriteImage.setImageResource(R.drawable.nav_favorite_selected);
                                        Toasts.show("收藏成功");
                                        favorited.set(true);
                                    }
                                });
                            }
                        }
                    });

                    //分享
                    mShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each share channel gets the same title, image and share URL before
                            // the share panel is opened.
                            shareQQ(item.getTitle(), item.getImageUrl(), item.getShareUrl());
                            shareQQZone(item.getTitle(), item.getImageUrl(), item.getShareUrl());
                            shareWeiXin(item.getTitle(), item.getImageUrl(), item.getShareUrl());
                            shareWeiXinCircle(item.getTitle(), item.getImageUrl(), item.getShareUrl());
                            shareSina(item.getTitle(), item.getImageUrl(), item.getShareUrl());
                            getController().openShare(getActivity(), false);
                        }
                    });
                }
            }
        });
    }
}
