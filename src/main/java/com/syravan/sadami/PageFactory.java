/*
 * Builds every screen of the app as a fresh Page object, each bound to the activity that
 * ActivityManager currently holds as root. Callers such as Sadami.onCreate pass the result to
 * PageSwitcher to show it. Every method reads the root activity at call time, so none should be
 * called before Sadami.onCreate has registered itself with
 * ActivityManager.setRootFragmentActivity. Each call returns a new instance and keeps no state, so
 * two calls give two separate pages.
 */
package com.syravan.sadami;

import com.syravan.sadami.page.AddFeedbackPage;
import com.syravan.sadami.page.AddOrderPage;
import com.syravan.sadami.page.CitiesPage;
import com.syravan.sadami.page.CityWheelPage;
import com.syravan.sadami.page.ConfirmOrderPage;
import com.syravan.sadami.page.EditInfoPage;
import com.syravan.sadami.page.EditNickNamePage;
import com.syravan.sadami.page.FavoritesPage;
import com.syravan.sadami.page.FeedbacksPage;
import com.syravan.sadami.page.ForgetPasswordPage;
import com.syravan.sadami.page.GuidePage;
import com.syravan.sadami.page.ImageCirclePage;
import com.syravan.sadami.page.ItemPage;
import com.syravan.sadami.page.ItemParlorsPage;
import com.syravan.sadami.page.ItemParlorsUsePage;
import com.syravan.sadami.page.ItemsCategoryPage;
import com.syravan.sadami.page.LoginPage;
import com.syravan.sadami.page.MainPage;
import com.syravan.sadami.page.MapPage;
import com.syravan.sadami.page.ModifyPasswordPage;
import com.syravan.sadami.page.NoticesPage;
import com.syravan.sadami.page.OrderDetailPage;
import com.syravan.sadami.page.OrderPage;
import com.syravan.sadami.page.OrdersPage;
import com.syravan.sadami.page.ParlorItemsPage;
import com.syravan.sadami.page.ParlorPage;
import com.syravan.sadami.page.PayResultPage;
import com.syravan.sadami.page.PhotoChoicePage;
import com.syravan.sadami.page.QRCodePage;
import com.syravan.sadami.page.RegisterPage;
import com.syravan.sadami.page.SettingPage;
import com.syravan.sadami.page.SexChoicePage;
import com.syravan.sadami.page.TextBackablePage;
import com.syravan.sadami.page.WebViewPage;
import com.syravan.sadami.page.WelcomePage;

import java.util.List;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.app.Page;

/**
 * Holds only static methods and no fields, so the pages it returns share nothing through it except
 * the root activity.
 */
public class PageFactory {

    /**
     * Used once per install: Sadami.onCreate shows it only while LocalSetting reports a first
     * launch.
     */
    public static Page getGuidePage() {
        return new GuidePage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * Passes the starting position and the URL list straight through; nothing here checks position
     * against the size of imgUrls.
     */
    public static Page getImageCirclePage(int position, List<String> imgUrls) {
        return new ImageCirclePage(ActivityManager.getRootFragmentActivity(), position, imgUrls);
    }

    /**
     * Shown by Sadami.onCreate on every launch after the first.
     */
    public static Page getWelcomePage() {
        return new WelcomePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getMainPage() {
        return new MainPage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * Unlike the other methods, this one receives the calling page as fromPage and forwards it
     * along with the title and text.
     */
    public static Page getTextBackablePage(Page fromPage, String title, String text) {
        return new TextBackablePage(ActivityManager.getRootFragmentActivity(), fromPage, title, text);
    }

    public static Page getWebViewPage(String title, String url) {
        return new WebViewPage(ActivityManager.getRootFragmentActivity(), title, url);
    }

    public static Page getForgetPasswordPage() {
        return new ForgetPasswordPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getModifyPasswordPage() {
        return new ModifyPasswordPage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * The boxed Long id is forwarded as given, null included; nothing here checks it.
     */
    public static Page getItemPage(Long itemId) {
        return new ItemPage(ActivityManager.getRootFragmentActivity(), itemId);
    }

    public static Page getParlorPage(Long parlorId) {
        return new ParlorPage(ActivityManager.getRootFragmentActivity(), parlorId);
    }

    public static Page getCitiesPage() {
        return new CitiesPage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * Note the argument order: ItemsCategoryPage takes the category first and the activity second,
     * unlike every other page here.
     */
    public static Page getItemsCategoryPage(SIP.ItemCategory category) {
        return new ItemsCategoryPage(category, ActivityManager.getRootFragmentActivity());
    }

    public static Page getItemParlorsPage(Long itemId) {
        return new ItemParlorsPage(ActivityManager.getRootFragmentActivity(), itemId);
    }

    public static Page getItemParlorsUsePage(Long itemId) {
        return new ItemParlorsUsePage(ActivityManager.getRootFragmentActivity(), itemId);
    }

    public static Page getParlorItemsPage(Long parlorId) {
        return new ParlorItemsPage(ActivityManager.getRootFragmentActivity(), parlorId);
    }

    /**
     * Latitude and longitude are plain doubles, so a missing location can't be passed as null
     * here, unlike the Long ids elsewhere.
     */
    public static Page getMapPage(double latitude, double longitude, String corperationName, String address) {
        return new MapPage(ActivityManager.getRootFragmentActivity(), latitude, longitude, corperationName, address);
    }

    public static Page getOrdersPage() {
        return new OrdersPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getQRCodePage() {
        return new QRCodePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getFavoritesPage() {
        return new FavoritesPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getSettingPage() {
        return new SettingPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getNoticesPage() {
        return new NoticesPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getLoginPage() {
        return new LoginPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getEditInfoPage() {
        return new EditInfoPage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getEditNickNamePage() {
        return new EditNickNamePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getRegisterPage() {
        return new RegisterPage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * Forwards a province id and a city id as separate boxed Longs, in that order.
     */
    public static Page getCityWheelPage(Long provinceId, Long cityId) {
        return new CityWheelPage(ActivityManager.getRootFragmentActivity(), provinceId, cityId);
    }

    public static Page getSexChoicePage() {
        return new SexChoicePage(ActivityManager.getRootFragmentActivity());
    }

    public static Page getPhotoChoicePage() {
        return new PhotoChoicePage(ActivityManager.getRootFragmentActivity());
    }

    /**
     * Receives the item id, name and price from the caller, so the page gets these values directly
     * rather than only an id.
     */
    public static Page getAddOrderPage(Long itemId, String itemName, Long itemPrice) {
        return new AddOrderPage(ActivityManager.getRootFragmentActivity(), itemId, itemName, itemPrice);
    }

    /**
     * Price, quantity and amount arrive as separate boxed values and are forwarded as given; no
     * value is derived here.
     */
    public static Page getConfirmOrderPage(Long itemId, Long price, Integer quantity, Long amount) {
        return new ConfirmOrderPage(ActivityManager.getRootFragmentActivity(), itemId, price, quantity, amount);
    }

    /**
     * Also opened by Sadami.onActivityResult after a payment result, with the orderId taken from
     * the returned intent.
     */
    public static Page getOrderPage(String orderId) {
        return new OrderPage(ActivityManager.getRootFragmentActivity(), orderId);
    }

    public static Page getOrderDetailPage(String orderId) {
        return new OrderDetailPage(ActivityManager.getRootFragmentActivity(), orderId);
    }

    /**
     * Unlike the price values elsewhere, the amount here is a String, and it is forwarded without
     * parsing.
     */
    public static Page getPayResultPage(String orderId, String amount) {
        return new PayResultPage(ActivityManager.getRootFragmentActivity(), orderId, amount);
    }

    /**
     * Feedback pages, like the order pages above, are keyed by a String orderId rather than a
     * Long.
     */
    public static Page getFeedbacksPage(String orderId) {
        return new FeedbacksPage(ActivityManager.getRootFragmentActivity(), orderId);
    }

    public static Page getAddFeedbackPage(String orderId) {
        return new AddFeedbackPage(ActivityManager.getRootFragmentActivity(), orderId);
    }
}
