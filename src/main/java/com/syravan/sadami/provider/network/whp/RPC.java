/*
 * Gives the UI one static entry point per remote call. Each method packs its parameters into a
 * Map<String, Object> under fixed string keys, then constructs a new task of the matching
 * service-tasks class with the caller's callback and starts it with doExecute. Nothing is
 * returned; the result or failure reaches the callback. The keys are the contract with each task's
 * doTask, which reads them back by name and casts them, so a key or type changed here must change
 * there too. Every call creates its own task and argument map.
 */
package com.syravan.sadami.provider.network.whp;

import com.google.protobuf.ByteString;
import com.syravan.sadami.SIP;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls do not affect one another through this class.
 */
public class RPC {
    // BEGIN AppService
    public static void appRegister(AppServiceTasks.RegisterTask.RegisterCallback callback) {
        // An empty but mutable HashMap, whereas methods such as logout pass the immutable
        // Collections.emptyMap(); a task that wrote into its arguments would only work with the
        // former.
        final Map<String, Object> args = new HashMap<>();
        (new AppServiceTasks.RegisterTask(callback)).doExecute(args);
    }

    public static void appInvoke(AppServiceTasks.InvokeTask.InvokeCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        (new AppServiceTasks.InvokeTask(callback)).doExecute(args);
    }

    // END AppService

    // BEGIN UserService
    public static void login(String mobile, String password,
                             UserServiceTasks.UserServiceLoginTask.LoginCallback callback) {
        // HashMap accepts null values, so a null mobile or password is stored and handed to the
        // task rather than rejected here.
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        args.put("password", password);
        (new UserServiceTasks.UserServiceLoginTask(callback)).doExecute(args);
    }

    public static void register(String mobile, String password,
                               String validcode, UserServiceTasks.UserServiceRegisterTask.RegisterCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        args.put("password", password);
        // The key is spelled "validcode" with no underscore; forRegister below stores its
        // valid_code parameter under the same key, so both methods produce identical argument
        // maps.
        args.put("validcode", validcode);
        (new UserServiceTasks.UserServiceRegisterTask(callback)).doExecute(args);
    }

    /**
     * Collections.emptyMap() is immutable, so the logout task receives no arguments and cannot add
     * any to the map.
     */
    public static void logout(UserServiceTasks.UserServiceLogoutTask.LogoutCallback callback) {
        (new UserServiceTasks.UserServiceLogoutTask(callback)).doExecute(Collections.emptyMap());
    }

    /**
     * Builds exactly the same map and the same task type as register, with valid_code stored under
     * "validcode".
     */
    public static void forRegister(String mobile, String password,
                                   String valid_code, UserServiceTasks.UserServiceRegisterTask.RegisterCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        args.put("password", password);
        args.put("validcode", valid_code);
        (new UserServiceTasks.UserServiceRegisterTask(callback)).doExecute(args);
    }

    /**
     * Carries no mobile, unlike forgetPassword; the map holds only "password" and "validcode".
     */
    public static void modifyPassword(String password,
                                      String validcode, UserServiceTasks.ModifyPasswordTask.ModifyPasswordCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("password", password);
        args.put("validcode", validcode);
        (new UserServiceTasks.ModifyPasswordTask(callback)).doExecute(args);
    }

    /**
     * Same three keys as register, but routed to ForgetPasswordTask, so the same map shape reaches
     * a different service call.
     */
    public static void forgetPassword(String mobile, String password,
                                      String validcode, UserServiceTasks.ForgetPasswordTask.ForgetPasswordCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        args.put("password", password);
        args.put("validcode", validcode);
        (new UserServiceTasks.ForgetPasswordTask(callback)).doExecute(args);
    }

    public static void getUserInfo(long userId, UserServiceTasks.UserServiceGetUserInfoTask.GetUserInfoCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        // userId is a primitive long and is autoboxed to Long by put, which matches the (Long)
        // casts the tasks in this package use for ids; a caller can therefore never pass null
        // here.
        args.put("userId", userId);
        (new UserServiceTasks.UserServiceGetUserInfoTask(callback)).doExecute(args);
    }

    public static void updateUserInfo(String nickName, SIP.Sex sex, Long birthday,
                                      Long provinceId, Long cityId,
                                      UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback callback) {
        // Every parameter is an object type and each is put even when null, so the task sees a key
        // for all five values; for example updateUserInfo("nick", null, null, null, null, cb)
        // still creates five entries, four of them null.
        final Map<String, Object> args = new HashMap<>();
        args.put("nickName", nickName);
        args.put("sex", sex);
        args.put("birthday", birthday);
        args.put("provinceId", provinceId);
        args.put("cityId", cityId);
        (new UserServiceTasks.UserServiceUpdateInfoTask(callback)).doExecute(args);
    }

    /**
     * The avatar bytes travel as a protobuf ByteString next to the image path; put stores a
     * reference, so the ByteString is not copied here.
     */
    public static void uploadAvatar(String imagePath,
                                    ByteString content,
                                    UserServiceTasks.UserServiceUploadAvatarTask.UploadAvatarCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("imagePath", imagePath);
        args.put("content", content);
        (new UserServiceTasks.UserServiceUploadAvatarTask(callback)).doExecute(args);
    }

    public static void getItemFavorites(UserServiceTasks.UserServiceGetItemFavoritesTask.GetItemFavoritesCallback callback) {
        (new UserServiceTasks.UserServiceGetItemFavoritesTask(callback)).doExecute(Collections.emptyMap());
    }

    public static void getParlorFavorites(UserServiceTasks.UserServiceGetParlorFavoritesTask.GetParlorFavoritesCallback callback) {
        (new UserServiceTasks.UserServiceGetParlorFavoritesTask(callback))
                .doExecute(Collections.emptyMap());
    }

    // END UserService

    // BEGIN OrderService
    public static void getUseableOrders(OrderServiceTasks.GetUseableOrdersTask.GetUseableOrdersCallback callback) {
        // As in the AppService methods, an empty mutable HashMap is built even though no key is
        // added.
        final Map<String, Object> args = new HashMap<>();
        (new OrderServiceTasks.GetUseableOrdersTask(callback)).doExecute(args);
    }

    public static void getCompleteOrders(OrderServiceTasks.GetCompleteOrdersTask.GetCompleteOrdersCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        (new OrderServiceTasks.GetCompleteOrdersTask(callback)).doExecute(args);
    }

    /**
     * quantity is an Integer and payChannel an SIP.PayChannel; the task must cast each entry back
     * to exactly these types, so passing a Long quantity would need a matching change there.
     */
    public static void addOrder(Long itemId, Integer quantity, SIP.PayChannel payChannel,
                                OrderServiceTasks.AddOrderTask.AddOrderCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("itemId", itemId);
        args.put("quantity", quantity);
        args.put("payChannel", payChannel);
        (new OrderServiceTasks.AddOrderTask(callback)).doExecute(args);
    }

    /**
     * orderId is a String, unlike the Long ids used by the item and parlor methods.
     */
    public static void getOrderDetail(String orderId,
                                      OrderServiceTasks.GetOrderDetailTask.GetOrderDetailCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("orderId", orderId);
        (new OrderServiceTasks.GetOrderDetailTask(callback)).doExecute(args);
    }

    /**
     * Status is looked up by prepayId under the key "prepayId", not by orderId.
     */
    public static void getOrderStatus(String prepayId,
                                      OrderServiceTasks.GetOrderStatusTask.GetOrderStatusCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("prepayId", prepayId);
        (new OrderServiceTasks.GetOrderStatusTask(callback)).doExecute(args);
    }
    // END OrderService

    // BEGIN ValidCodeService
    public static void sendValidcodeForForgetPassword(String mobile,
                                                      ValidCodeServiceTasks.ForForgetPasswordTask.ForForgetPasswordCallback callback) {
        // Only the mobile number is sent; this goes to ForForgetPasswordTask, while
        // sendValidcodeRegister uses a different task with the same single key.
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        (new ValidCodeServiceTasks.ForForgetPasswordTask(callback))
                .doExecute(args);
    }

    /**
     * Takes no mobile at all and passes the immutable empty map.
     */
    public static void sendValidcodeForModifyPassword(ValidCodeServiceTasks.ForModifyPasswordTask.ForModifyPasswordCallback callback) {
        (new ValidCodeServiceTasks.ForModifyPasswordTask(callback))
                .doExecute(Collections.emptyMap());
    }

    public static void sendValidcodeRegister(String mobile,
                                             ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("mobile", mobile);
        (new ValidCodeServiceTasks.ValidcodeCreateRegisterTask(callback))
                .doExecute(args);
    }
    // END ValidCodeService

    // BEGIN NoticeService
    public static void getNotices(Long boundaryLine, NoticeServiceTasks.GetNoticesTask.GetNoticesCallback callback) {
        (new NoticeServiceTasks.GetNoticesTask(callback))
                .doExecute(Collections.singletonMap("boundaryLine", boundaryLine));
    }
    // END NoticeService

    // BEGIN FeedbackService
    public static void addOrderFeedback(String orderId, String content,
                                        FeedbackServiceTasks.AddOrderFeedbackTask.AddOrderFeedbackCallback callback) {
        // Both keys go into a HashMap because Collections.singletonMap can hold only one entry;
        // single-argument methods such as getOrderFeedback use singletonMap instead.
        final Map<String, Object> args = new HashMap<>();
        args.put("orderId", orderId);
        args.put("content", content);
        (new FeedbackServiceTasks.AddOrderFeedbackTask(callback)).doExecute(args);
    }

    /**
     * Collections.singletonMap is immutable and accepts a null value, so a null orderId still
     * produces a one-entry map with key "orderId".
     */
    public static void getOrderFeedback(String orderId,
                                        FeedbackServiceTasks.GetOrderFeedbackTask.GetOrderFeedbackCallback callback) {
        (new FeedbackServiceTasks.GetOrderFeedbackTask(callback))
                .doExecute(Collections.singletonMap("orderId", orderId));
    }
    // END FeedbackService

    // BEGIN FocusService
    public static void getFocuses(FocusServiceTasks.GetFocusesTask.GetFocusesCallback callback) {
        (new FocusServiceTasks.GetFocusesTask(callback)).doExecute(Collections.emptyMap());
    }
    // END FocusService

    // BEGIN PanelService
    public static void getPanels(PanelServiceTasks.GetPanelsTask.GetPanelsCallback callback) {
        (new PanelServiceTasks.GetPanelsTask(callback)).doExecute(Collections.emptyMap());
    }
    // END PanelService

    // BEGIN FavoriteService
    public static void addItemFavorite(Long itemId,
                                       FavoriteServiceTasks.AddItemFavoriteTask.AddItemFavoriteCallback callback) {
        (new FavoriteServiceTasks.AddItemFavoriteTask(callback))
                .doExecute(Collections.singletonMap("itemId", itemId));
    }

    /**
     * Uses the same "itemId" key as addItemFavorite; only the task class differs between adding
     * and deleting.
     */
    public static void deleteItemFavorite(Long itemId,
                                          FavoriteServiceTasks.DeleteItemFavoriteTask.DeleteItemFavoriteCallback callback) {
        (new FavoriteServiceTasks.DeleteItemFavoriteTask(callback))
                .doExecute(Collections.singletonMap("itemId", itemId));
    }

    /**
     * Parlor favorites use the key "parlorId" rather than "itemId", so adding and deleting parlors
     * go through separate methods and tasks from those for items.
     */
    public static void addParlorFavorite(Long parlorId,
                                         FavoriteServiceTasks.AddParlorFavoriteTask.AddParlorFavoriteCallback callback) {
        (new FavoriteServiceTasks.AddParlorFavoriteTask(callback))
                .doExecute(Collections.singletonMap("parlorId", parlorId));
    }

    public static void deleteParlorFavorite(Long parlorId,
                                            FavoriteServiceTasks.DeleteParlorFavoriteTask.DeleteParlorFavoriteCallback callback) {
        (new FavoriteServiceTasks.DeleteParlorFavoriteTask(callback))
                .doExecute(Collections.singletonMap("parlorId", parlorId));
    }

    // END FavoriteService

    // BEGIN ItemService
    public static void getRecommendItems(ItemServiceTasks.GetRecommendItemsTask.GetRecommendItemsCallback callback) {
        (new ItemServiceTasks.GetRecommendItemsTask(callback)).doExecute(Collections.emptyMap());
    }

    public static void getItemCategories(ItemServiceTasks.GetItemCategoriesTask.GetItemCategoriesCallback callback) {
        (new ItemServiceTasks.GetItemCategoriesTask(callback)).doExecute(Collections.emptyMap());
    }

    /**
     * Two entries, so a HashMap is used; both Longs may be null and are stored as given.
     */
    public static void getCategoryItems(Long categoryId, Long boundaryLine,
                                        ItemServiceTasks.GetCategoryItemsTask.GetCategoryItemsCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("categoryId", categoryId);
        args.put("boundaryLine", boundaryLine);
        (new ItemServiceTasks.GetCategoryItemsTask(callback)).doExecute(args);
    }

    public static void getHotItems(ItemServiceTasks.GetHotItemsTask.GetHotItemsCallback callback) {
        (new ItemServiceTasks.GetHotItemsTask(callback)).doExecute(Collections.emptyMap());
    }

    public static void getNewbieItems(ItemServiceTasks.GetNewbieItemsTask.GetNewbieItemsCallback callback) {
        (new ItemServiceTasks.GetNewbieItemsTask(callback)).doExecute(Collections.emptyMap());
    }

    /**
     * The "parlorId" key here feeds an ItemService task that lists items for a parlor, the reverse
     * direction of getItemParlors below.
     */
    public static void getParlorItems(Long parlorId,
                                      ItemServiceTasks.GetParlorItemsTask.GetParlorItemsCallback callback) {
        (new ItemServiceTasks.GetParlorItemsTask(callback))
                .doExecute(Collections.singletonMap("parlorId", parlorId));
    }

    public static void getItemDetail(Long itemId, ItemServiceTasks.GetItemDetailTask.GetItemDetailCallback callback) {
        (new ItemServiceTasks.GetItemDetailTask(callback))
                .doExecute(Collections.singletonMap("itemId", itemId));
    }
    // END ItemService

    // BEGIN ParlorService
    public static void getParlorCities(ParlorServiceTasks.GetParlorCitiesTask.GetParlorCitiesCallback callback) {
        (new ParlorServiceTasks.GetParlorCitiesTask(callback)).doExecute(Collections.emptyMap());
    }

    /**
     * The map is keyed by name, so GetParlorsTask reads each value by its key regardless of
     * parameter order; for example getParlors(7L, 100L, cb) gives cityId 7 and boundaryLine 100.
     */
    public static void getParlors(Long cityId, Long boundaryLine,
                                  ParlorServiceTasks.GetParlorsTask.GetParlorsCallback callback) {
        final Map<String, Object> args = new HashMap<>();
        args.put("cityId", cityId);
        args.put("boundaryLine", boundaryLine);
        (new ParlorServiceTasks.GetParlorsTask(callback)).doExecute(args);
    }

    /**
     * The singleton "itemId" entry is read back by GetItemParlorsTask with a (Long) cast, which
     * matches the Long parameter here.
     */
    public static void getItemParlors(Long itemId,
                                      ParlorServiceTasks.GetItemParlorsTask.GetItemParlorsCallback callback) {
        (new ParlorServiceTasks.GetItemParlorsTask(callback))
                .doExecute(Collections.singletonMap("itemId", itemId));
    }

    /**
     * Stores parlorId under the exact key GetParlorDetailTask reads; a null id still reaches the
     * task, because singletonMap allows null values.
     */
    public static void getParlorDetail(Long parlorId,
                                       ParlorServiceTasks.GetParlorDetailTask.GetParlorDetailCallback callback) {
        (new ParlorServiceTasks.GetParlorDetailTask(callback))
                .doExecute(Collections.singletonMap("parlorId", parlorId));
    }
    // END ParlorService
}
