/*
 * Runs as the app's root activity. It registers itself with ActivityManager so PageFactory can
 * build pages, and it hooks up the message receivers that show dialogs and toasts and handle
 * payments. It then opens the guide page on first launch or the welcome page otherwise. It also
 * registers the app with the server; when the installed version code is below the server's
 * minimum, a prompt leads to showDownloadDialog, which starts downloadApk. The download runs on
 * its own thread and reports back to the UI thread through handler, sharing uri, progressnumber,
 * isInterceptDownload and progressBar with it.
 */
package com.syravan.sadami;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syravan.sadami.message.AlipaySuccessReceiver;
import com.syravan.sadami.provider.network.whp.AppServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.service.BootCompletedReceiver;
import com.syravan.sadami.widget.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.alipay.AlipayReceiver;
import org.prinelix.relativity.message.receiver.dialog.DefaultDialogHideReceiver;
import org.prinelix.relativity.message.receiver.dialog.DefaultDialogShowReceiver;
import org.prinelix.relativity.message.receiver.fragment.FragmentFinishReceiver;
import org.prinelix.relativity.message.receiver.image.DefaultImageDrawablePreLoadReceiver;
import org.prinelix.relativity.message.receiver.toast.DefaultToastShowReceiver;
import org.prinelix.relativity.message.receiver.weixin.WeixinPayReceiver;
import org.prinelix.relativity.message.receiver.weixin.WeixinReceiver;
import org.prinelix.relativity.storage.House;
import org.prinelix.relativity.task.TaskFailReceiver;
import org.prinelix.relativity.task.TaskSuccessReceiver;
import org.prinelix.relativity.util.Packages;
import org.prinelix.relativity.widget.RDialog;
import org.prinelix.wormhole.whp.WHP;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Sadami extends RFragmentActivity {
    /**
     * Loading dialog shared by the show and hide receivers; dismissed in onDestroy.
     */
    private RDialog dialog;
    private AlertDialog downloadDialog;
    /**
     * Set by the appRegister success callback before the update prompt can appear, and read by the
     * download thread as the file URL.
     */
    private String uri;
    private ProgressBar progressBar;
    /**
     * Percentage written by the download thread and read by handler on message 1.
     */
    private int progressnumber = 0;
    /**
     * Set by the cancel button or at end of stream; the download loop tests it after each write,
     * so a cancel stops at the next chunk.
     */
    private boolean isInterceptDownload = false;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views: message 1 refreshes the bar, and message 0 hides it and starts the install.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    progressBar.setProgress(progressnumber);
                    break;
                case 0 :
                    progressBar.setVisibility(View.INVISIBLE);
                    readAndInstallAPK(Sadami.this);;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the system installer on the downloaded file through an ACTION_VIEW intent with the
     * package-archive MIME type. The path must match the name downloadApk writes, and if the file
     * is missing nothing happens.
     */
    private void readAndInstallAPK(Activity activity) {
        // 更新方法
        File apkfile = new File(activity.getFilesDir(), "Sadami.apk");
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType( Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so views inflated
        // later get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sadami);
        // Must come before any PageFactory call below, since every page is built on the root
        // activity.
        ActivityManager.setRootFragmentActivity(this);

        dialog = Dialogs.createLoadingDialog(this);

        addReceiver(new TaskSuccessReceiver());
        addReceiver(new TaskFailReceiver());
        addReceiver(new DefaultImageDrawablePreLoadReceiver());
        // Both receivers get the same dialog instance, so a hide acts on the dialog that a show
        // opened.
        addReceiver(new DefaultDialogShowReceiver(dialog));
        addReceiver(new DefaultDialogHideReceiver(dialog));
        addReceiver(new WeixinReceiver());
        addReceiver(new WeixinPayReceiver());
        addReceiver(new AlipayReceiver());
        addReceiver(new AlipaySuccessReceiver());
        addReceiver(new FragmentFinishReceiver());
        // One Toast is created with empty text and handed to the receiver for reuse.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        addReceiver(new DefaultToastShowReceiver(toast));

        // Guarantees a LocalUser record exists, since Users.isLogined reads it without a null
        // check.
        if (House.get(WAP.LocalUser.class) == null)
            House.save(WAP.LocalUser.getDefaultInstance());

        // The flag is cleared right after the guide is shown, so later launches go to the welcome
        // page instead.
        if (LocalSetting.isFirst(getApplicationContext())) {
            PageSwitcher.goNoStackPage(PageFactory.getGuidePage());
            LocalSetting.setIsFirst(getApplicationContext(), false);
        } else {
            PageSwitcher.goNoStackPage(PageFactory.getWelcomePage());
        }

        BootCompletedReceiver.startPushService(getApplicationContext());

        RPC.appRegister(new AppServiceTasks.RegisterTask.RegisterCallback() {
            @Override
            public void doSuccess(SIP.App result) {
                int localVersion = Packages.getVerCode(ActivityManager.getRootFragmentActivity());
                uri = result.getUri();
                String decription = result.getDecription();
                int versionMin = result.getVersionMin();
                result.getSdkVersion();
                result.getDeviceToken();

                // Only an installed version strictly below versionMin prompts: with local 5 and
                // minimum 7 the dialog shows, and with 7 and 7 it does not.
                if(localVersion < versionMin) {
                    new AlertDialog.Builder(Sadami.this).setIcon(R.drawable.ic_launcher).setTitle("更新提示").setMessage(decription)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closes the prompt before the progress dialog opens;
                                    // showDownloadDialog then starts the download.
                                    showDownloadDialog(Sadami.this);


                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A payment result opens the order page for the orderId extra, but only when data came
        // back; every other request code goes to the superclass.
        if (requestCode == Constants.PAY_SUCCESS_REQUEST_CODE.intValue()) {
            if (data != null)
                PageSwitcher.toPage(PageFactory.getOrderPage(data.getStringExtra("orderId")));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        dialog.dismiss();

        // Fires one more call to the server as the activity closes; the empty callback ignores its
        // result.
        RPC.appInvoke(new AppServiceTasks.InvokeTask.InvokeCallback() {

            @Override
            public void doSuccess(WHP.Void result) {
            }
        });
        super.onDestroy();
    }
    /**
     * progressBar is assigned from the inflated layout before downloadApk runs, because handler
     * uses it as soon as the first progress message arrives.
     */
    private void showDownloadDialog(Sadami sadami) {
        AlertDialog.Builder builderr = new AlertDialog.Builder(this);
        builderr.setTitle("版本更新中...");
        View v = LayoutInflater.from(this).inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builderr.setView(v);
        // Cancel only sets the flag; the download thread notices it on its next pass through the
        // loop.
        builderr.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isInterceptDownload = true;
            }
        });
        downloadDialog = builderr.create();
        downloadDialog.show();
        downloadApk(this);
    }

    @SuppressLint({ "WorldReadableFiles" })
    private void downloadApk(Activity activity) {
        final Activity activity2 = activity;
        Thread downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 提示需在主线程中显示
                    activity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity2, "没有SD卡", Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2);
                            builder2.setTitle("提示");
                            builder2.setMessage("当前设备无SD卡，数据无法下载");
                            builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder2.show();
                        }
                    });
                } else {
                    try {
                        URL url = new URL(uri);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        // 获取文件大小
                        int length = conn.getContentLength();
                        System.out.println("length：" + length);
                        // 创建输入流
                        InputStream is = conn.getInputStream();
                        // 保存应用apk，所有应用都可读
                        FileOutputStream fos = activity2.openFileOutput("Sadami.apk", MODE_WORLD_READABLE);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中
                        do {
                            // 循环读取
                            int numRead = is.read(buf);
                            count += numRead;
                            // 更新进度条
                            progressnumber = (int) (((float) count / length) * 100);
                            handler.sendEmptyMessage(1);
                            // A read of zero or less is treated as the end of the stream.
                            if (numRead <= 0) {
                                // 下载完成，开始安装
                                handler.sendEmptyMessage(0);
                                // 写入文件
                                fos.flush();
                                // 关闭流
                                fos.close();
                                // 关闭对话框并停止下载
                                downloadDialog.dismiss();
                                isInterceptDownload=true;
                                break;
                            }
                            // 写入文件，从0到numRead
                            fos.write(buf, 0, numRead);
                        } while (!isInterceptDownload);
                    } catch (MalformedURLException e) {
                        // Failures are only printed; the progress dialog stays open and no install
                        // is started.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        downLoadThread.start();
    }
}
