/*
 * Edits the nickname. The field is prefilled from the session user, and the submit button checks
 * the length before sending the new name through RPC. On success the page shows a toast and goes
 * back. getSubFragments puts the backable header fragment into the header container.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.WAP;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Session;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class EditNickNamePage extends BackableEditHeaderPage {

    private EditText mNickNameText;
    private View btn;
    
    public EditNickNamePage(RFragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int getResource() {
        return R.layout.edit_nickname;
    }

    @Override
    protected void doPageCreateView() {
        mNickNameText = (EditText) findViewById(R.id.nickname_text);
        btn = findViewById(R.id.submitBtn);
    }

    @Override
    protected void doPageActivityCreated() {
        // Starts from the nickname already stored in the session.
        mNickNameText.setText(Session.getLocalUser().getNickName());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                final String nickName = mNickNameText.getText().toString();
                // Length is counted in chars and must be 2 to 20 inclusive. A one-character name
                // or a 21-character name gets a toast and nothing is sent, while exactly 2 or 20
                // characters pass.
                if (nickName == null || nickName.length() < 2 || nickName.length() > 20) {
                    Toasts.show("请输入2～20位昵称");
                    return;
                }

                // Only the first argument, the nickname, carries a value. The other four are null.
                RPC.updateUserInfo(nickName, null, null, null, null,
                        new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {

                    @Override
                    public void doSuccess(WAP.LocalUser user) {
                        Toasts.show("修改成功");
                        // The page is left only after the server call succeeds, so a failed update
                        // keeps the user on this screen with the typed text.
                        PageSwitcher.back();
                    }
                });


            }
        });
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = 
                new ArrayList<Pair<Integer,RFragment>>();
        // Places the backable header fragment into the layout's header container.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, 
                FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }
    
    @Override
    public String getTitle() {
        return "修改昵称";
        
    }

}
