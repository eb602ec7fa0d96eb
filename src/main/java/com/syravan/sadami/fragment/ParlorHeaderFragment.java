/*
 * Renders the header of a single parlor page and wires its favorite and share buttons once the
 * parlor data arrives. Nothing is interactive until a PARLOR_ARRIVAL notification delivers a
 * non-null parlor. The handler then sets the favorite icon from the parlor's flag and installs
 * both click listeners, which capture that parlor. The favorited flag is shared between the
 * handler and the RPC success callbacks, so each click chooses between adding and deleting from
 * the last state the server confirmed.
 */
package com.syravan.sadami.fragment;

import android.view.View;

import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.message.ParlorNotification;
import com.syravan.sadami.provider.network.whp.FavoriteServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.storage.Session;

import java.util.concurrent.atomic.AtomicBoolean;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.wormhole.whp.WHP;

public class ParlorHeaderFragment extends BaseShareHeaderFragment {
    private View mFavorite;
    private android.widget.ImageView mFavoriteImage;
    private View mShare;

    /**
     * Last known favorite state of the shown parlor. Each arriving parlor seeds it, and only a
     * confirmed add or delete flips it.
     */
    private final AtomicBoolean favorited = new AtomicBoolean(false);

    public ParlorHeaderFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.item_header;
    }

    @Override
    protected void doCreateView() {
        // Runs the base setup first, then looks up the favorite button, its icon and the share
        // button that the arrival handler uses.
        super.doCreateView();
        mFavorite = findViewById(R.id.headerFavoriteBtn);
        mFavoriteImage = (android.widget.ImageView)findViewById(R.id.favorite_image);
        mShare = findViewById(R.id.headerShareBtn);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();
        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.PARLOR_ARRIVAL;
            }

            @Override
            public void handler(Notification msg) {
                // The cast relies on this receiver being registered only for PARLOR_ARRIVAL. A
                // null parlor returns before any listener is set here.
                ParlorNotification message = (ParlorNotification) msg;
                final SIP.Parlor parlor = message.getParlor();
                if (null == parlor) {
                    return ;
                }

                favorited.set(parlor.getFavorited());
                if (favorited.get()) {
                    mFavoriteImage.setImageResource(R.drawable.nav_favorite_selected);
                } else {
                    mFavoriteImage.setImageResource(R.drawable.nav_favorite);
                }

                // Each arrival replaces the previous listener, so clicks act on the most recently
                // delivered parlor.
                mFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // A user who is not logged in gets a prompt toast, and no RPC is sent.
                    if (!Session.isLogined()) {
                        Toasts.show("请先登录");
                        return ;
                    }
                        // The current flag picks the call: true deletes the favorite, false adds
                        // it. The icon, toast and flag change only in doSuccess, so a second click
                        // before the reply sends the same request again.
                        if (favorited.get()) {
                            RPC.deleteParlorFavorite(parlor.getParlorId(), new FavoriteServiceTasks.DeleteParlorFavoriteTask.DeleteParlorFavoriteCallback() {
                                @Override
                                public void doSuccess(WHP.Void t) {
                                    mFavoriteImage.setImageResource(R.drawable.nav_favorite);
                                    Toasts.show("取消成功");
                                    favorited.set(false);
                                }
                            });
                        } else {
                            RPC.addParlorFavorite(parlor.getParlorId(), new FavoriteServiceTasks.AddParlorFavoriteTask.AddParlorFavoriteCallback() {
                                @Override
                                public void doSuccess(WHP.Void t) {
                                    mFavoriteImage.setImageResource(R.drawable.nav_favorite_selected);
                                    Toasts.show("收藏成功");
                                    favorited.set(true);
                                }
                            });
                        }
                    }
                });

                mShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every share channel gets the same name, image and link from this parlor
                        // before the share panel is opened.
                        shareQQ(parlor.getName(), parlor.getImageUrl(), parlor.getShareUrl());
                        shareQQZone(parlor.getName(), parlor.getImageUrl(), parlor.getShareUrl());
                        shareWeiXin(parlor.getName(), parlor.getImageUrl(), parlor.getShareUrl());
                        shareWeiXinCircle(parlor.getName(), parlor.getImageUrl(), parlor.getShareUrl());
                        shareSina(parlor.getName(), parlor.getImageUrl(), parlor.getShareUrl());
                        getController().openShare(getActivity(), false);
                    }
                });
            }
        });
    }
}
