/*
 * Runs REST calls on a dedicated background thread with its own Looper and reports each outcome to
 * a UI Handler. Callers post a Message to the pull handler, with a PelbeliaMessage "Do" code as
 * what and a MessageObject as obj. The handler turns the code into a method name by reflection and
 * invokes the matching doXxx method. Each doXxx method passes the MessageObject to one REST helper
 * and then, through sendMessageToUI, posts that same object to uiHandler under its own code, or
 * under an error code chosen by handlerException. The pull handler exists only once run has
 * created it, so the thread must be started before quit or getPullHandler are used.
 */
package com.pelbelia.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.pelbelia.rest.AppVersionRest;
import com.pelbelia.rest.ArticleRest;
import com.pelbelia.rest.BrandRest;
import com.pelbelia.rest.CatalogRest;
import com.pelbelia.rest.ClientUserRest;
import com.pelbelia.rest.CommentsRest;
import com.pelbelia.rest.FavoritesRest;
import com.pelbelia.rest.HotUsersRest;
import com.pelbelia.rest.ImageFileRest;
import com.pelbelia.rest.PraisedRest;
import com.pelbelia.rest.ProductRest;
import com.pelbelia.rest.StoreMessageRest;
import com.pelbelia.rest.StoreRest;
import com.pelbelia.rest.StoreUsersRest;
import com.pelbelia.rest.StylesRest;
import com.pelbelia.rest.TipoffRest;
import com.pelbelia.rest.TopTopicRest;
import com.pelbelia.rest.TopicRest;
import com.pelbelia.rest.UserMessagesRest;
import com.pelbelia.rest.UserRelationsRest;
import com.pelbelia.utils.ValueUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Messages are handled one at a time on this thread, so REST calls queue behind each other and a
 * slow call delays every later one.
 */
public class PullThread extends Thread {

    /**
     * Receives every success and error reply. It is read on the pull thread inside
     * sendMessageToUI, so setUiHandler redirects replies sent after the change.
     */
    private Handler uiHandler;
    /**
     * Null until run has prepared the Looper and built the handler. Before that, quit throws a
     * NullPointerException and getPullHandler returns null.
     */
    private Handler mHandler;
    private boolean isRunning;
    /**
     * Each constructor overwrites it, so it names the most recently built instance. Reflective
     * dispatch invokes the doXxx methods on this object, and their replies go to its uiHandler.
     */
    public static PullThread CurrentInstance;


    public PullThread(Handler uiHandler) {
        // The name only labels the thread in debuggers and stack traces.
        super("API_Data_Pull_Thread");
        this.uiHandler = uiHandler;
        CurrentInstance = this;
    }

    @Override
    public void run() {
        try {
            // Must run before the handler below is created. A Handler built without a Looper
            // argument binds to the current thread's Looper and throws if the thread has none.
            Looper.prepare();
            mHandler = new PullHander() {
                // Filled on the first message and touched only from this thread, so it needs no
                // locking.
                private SparseArray<String> codeMethods;

                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Returns at once after the first call, so the reflection scan is paid
                        // only once.
                        this.initCodeMethods();
                        // The stop message carries no obj, and casting null does not throw, so
                        // this cast can come before the stop check.
                        MessageObject msgObject = (MessageObject) msg.obj;
                        if(PelbeliaMessage.DoStopThread == msg.what){
                            // quit ends the loop without handling messages still queued. Requests
                            // posted after the stop are dropped, and run returns, ending the
                            // thread.
                            Looper.myLooper().quit();
                        }else {
                            // The name comes from the map, so each code needs a "Do" field in
                            // PelbeliaMessage and a method declared in this class itself, not
                            // inherited, taking (MessageObject, int). A code missing from the map
                            // gives a null name, getDeclaredMethod throws, and the request ends in
                            // the catch below with nothing sent to the UI.
                            Method method = PullThread.class.getDeclaredMethod(codeMethods.get(msg.what),
                                    MessageObject.class, int.class);

                            // The int argument gets msg.what, which the doXxx methods accept but
                            // ignore, since each replies with its own constant. An Error thrown
                            // inside the method reaches the catch below wrapped in an
                            // InvocationTargetException.
                            method.invoke(CurrentInstance, msgObject, msg.what);
                        }
                    } catch (Exception e) {
                        // Dispatch failures are only logged, and the UI gets no reply for that
                        // request.
                        e.printStackTrace();
                    }
                }

                // Maps each PelbeliaMessage "DoXxx" code to the method "doXxx"
                private void initCodeMethods(){
                    // Once the map is non-null it is never rebuilt, even if the scan filled it
                    // only partly.
                    if(this.codeMethods != null){
                        return;
                    }
                    try {
                        // The map is assigned before the scan. If a field read throws, the entries
                        // stored so far stay, and the empty catch leaves that partial map in place
                        // for the life of the thread.
                        this.codeMethods = new SparseArray<String>();
                        Field[] fields = PelbeliaMessage.class.getDeclaredFields();
                        for(Field field : fields){
                            final String fieldName = field.getName();
                            // For example, a field named DoSearch maps its value to "doSearch".
                            // DoStopThread also gets an entry, but handleMessage tests for it
                            // before any lookup.
                            if(fieldName.startsWith("Do")){
                                // getInt(null) reads a static field. A "Do" field that is not
                                // static, or cannot widen to int, throws and ends the scan. If two
                                // fields hold the same value, the later put wins, and
                                // getDeclaredFields returns fields in no defined order.
                                this.codeMethods.put(
                                        field.getInt(null),
                                        String.format("do%s", fieldName.substring(2)));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };
            // Set only after the handler exists, so code reading ThreadManager.pHandler sees
            // whatever it held before until this thread reaches this point.
            ThreadManager.pHandler = mHandler;
            // Blocks here, handling messages in arrival order, until the stop message quits the
            // Looper.
            Looper.loop();
        } catch (Exception e) {
            // Logged only; run then returns and the thread ends.
            e.printStackTrace();
        }
    }

    public void quit() {
        // Requires run to have set mHandler. The stop is queued behind requests already waiting,
        // so those still run before the Looper quits.
        Message message = mHandler.obtainMessage();
        message.what = PelbeliaMessage.DoStopThread;
        message.sendToTarget();
    }

    ///////////////////////////// 获取精选推荐信息 /////////////////////////////
    protected void doSyncChoiceData(MessageObject msgObject,int msgCode){
        // Every doXxx method below follows this shape. The REST call and the success reply share
        // one try, so if the call throws, no success reply is sent and handlerException sends an
        // error code instead.
        try {
            TopTopicRest.doSyncChoiceData(msgObject);
            sendMessageToUI(msgObject,PelbeliaMessage.DoSyncChoiceData);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doClientUserLogin(MessageObject msgObject,int msgCode){
        try {
            // The reply reuses the same msgObject handed to ClientUserRest, so whatever the helper
            // leaves in it reaches the UI under DoClientUserLogin.
            ClientUserRest.doClientUserLogin(msgObject);
            sendMessageToUI(msgObject,PelbeliaMessage.DoClientUserLogin);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    /**
     * Codes are picked by exact class match, so a subclass of a listed exception takes the
     * UnknownError branch. For the same reason a ConnectException never reaches the
     * SocketException branch, and a SocketTimeoutException never reaches the IOException branch.
     */
    private void handlerException(MessageObject msgObject, Exception e) {
        // The stack trace is logged for every failure before it is classified.
        e.printStackTrace();
        // errorMsg is set before any branch is taken. Only the UnknownError branch replaces an
        // empty message with the fallback text.
        msgObject.errorMsg = e.getLocalizedMessage();
        // A timeout is reported as the server being absent, not as a network fault.
        if (e.getClass() == SocketTimeoutException.class) {
            sendMessageToUI(msgObject,PelbeliaMessage.ServerNotExist);
        } else if (e.getClass() == ConnectException.class) {
            // "unreachable" gives NetwokError; any other connect failure ("refused", another
            // wording or no message) gives ServerNotExist.
            if (e.getMessage() != null && e.getMessage().contains("unreachable")) {
                sendMessageToUI(msgObject,PelbeliaMessage.NetwokError);
            } else {
                sendMessageToUI(msgObject,PelbeliaMessage.ServerNotExist);
            }
        } else if (e.getClass() == UnknownHostException.class) {
            // A failed host-name lookup is treated as a network fault, like the plain
            // SocketException and ParserConfigurationException cases below.
            sendMessageToUI(msgObject,PelbeliaMessage.NetwokError);
        } else if (e.getClass() == SocketException.class) {
            sendMessageToUI(msgObject,PelbeliaMessage.NetwokError);
        } else if (e.getClass() == ParserConfigurationException.class) {
            sendMessageToUI(msgObject,PelbeliaMessage.NetwokError);
        } else if(e.getClass() == IOException.class){
            // Only a plain IOException maps to NotEnoughSpace. A FileNotFoundException, for
            // instance, is also an IOException, yet it ends in the UnknownError branch.
            sendMessageToUI(msgObject,PelbeliaMessage.NotEnoughSpace);
        } else {
            if(ValueUtil.isEmpty(msgObject.errorMsg)){
                msgObject.errorMsg = "发生未知错误";
            }
            // Everything else ends here with UnknownError, including any RuntimeException thrown
            // by a REST helper.
            sendMessageToUI(msgObject, PelbeliaMessage.UnknownError);
        }
    }

    public void sendMessageToUI(MessageObject msgObject, int opeType) {
        // When needHandler is false, the result or error is dropped without a message, though the
        // REST call has still run.
        if (msgObject.needHandler) {
            // obtainMessage takes a pooled Message already aimed at uiHandler. sendToTarget queues
            // it there, so the reply is handled on the UI handler's own thread.
            Message message = uiHandler.obtainMessage();
            message.what = opeType;
            message.obj = msgObject;
            message.sendToTarget();
        }
    }

    /**
     * A plain Handler subclass. run creates an anonymous subclass of it on the pull thread, which
     * binds it to that thread's Looper.
     */
    public static class PullHander extends Handler {

    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Only replies sent after this call go to the new handler.
     */
    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

	/**
	 * Reads and writes hold this object's monitor, so a value set on one thread is seen by
	 * another. Inside this class only setRunning changes the flag.
	 */
	public boolean isRunning() {
		synchronized (this) {
			return isRunning;
		}
	}

	public void setRunning(boolean isRunning) {
		synchronized (this) {
			this.isRunning = isRunning;
		}
	}

	public Handler getPullHandler() {
		return mHandler;
	}

	/**
	 * Changes the handler that quit posts to, but not ThreadManager.pHandler or the Looper the new
	 * handler is bound to.
	 */
	public void setPullHandler(Handler pullHandler) {
		this.mHandler = pullHandler;
	}

    protected void doSyncCatalogData(MessageObject msgObject,int msgCode){
        try {
            // Catalog sync; the reply code DoSyncCatalogData lets the UI match it to its request.
            CatalogRest.doSyncCatalogData(msgObject);
            sendMessageToUI(msgObject,PelbeliaMessage.DoSyncCatalogData);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doLoadArticles(MessageObject msgObject, int code) {
        try {
            // ArticleRest serves several request types here: loading, publishing, search, details
            // and removal. Each one replies under its own code.
            ArticleRest.doLoadArticles(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadArticles);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSearchBrands(MessageObject msgObject, int code) {
        try {
            // BrandRest backs three requests: search, sync and show. The distinct reply codes tell
            // the UI which one finished.
            BrandRest.doSearchBrands(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSearchBrands);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSyncBrands(MessageObject msgObject,int code){
        try {
            // A failure here is reported through handlerException just like the search, with no
            // brand-specific error code.
            BrandRest.doSyncBrands(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncBrands);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doBrandsShow(MessageObject msgObject,int code){
        try {
            BrandRest.doBrandsShow(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoBrandsShow);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doLoadStylesList(MessageObject msgObject, int code) {
        try {
            // doSyncStylesList below makes this same StylesRest call. Only the reply code
            // separates the two.
            StylesRest.doLoadStylesList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadStylesList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSyncStylesArticleList(MessageObject msgObject, int code) {
        try {
            // Style-article sync replies under DoSyncStylesArticleList, separate from the style
            // list itself.
            StylesRest.doSyncStylesArticleList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncStylesArticleList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doPublishArticle(MessageObject msgObject, int code) {
        try {
            // Publishing goes through the same queue as reads, so it waits behind any pending
            // sync.
            ArticleRest.doPublishArticle(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoPublishArticle);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doLoadPublishedTopic(MessageObject msgObject,int code){
        try {
            TopicRest.doLoadPublishedTopic(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadPublishedTopic);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doLoadProducts(MessageObject msgObject,int code){

        try {
            ProductRest.doLoadProducts(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadProducts);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSearch(MessageObject msgObject,int code){
        try {
            // Search goes through ArticleRest, not BrandRest, and replies under DoSearch.
            ArticleRest.doSearch(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSearch);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSyncHotUserList(MessageObject msgObject,int code){
        try {
            // Hot-user sync. Errors reach the UI under the shared network and server codes, not a
            // user-specific one.
            HotUsersRest.doSyncHotUserList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncHotUserList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doAttendUser(MessageObject msgObject,int code){
        try {
            // Following a user goes through UserRelationsRest, which also serves the fans,
            // attention and relation requests below.
            UserRelationsRest.doAttendUser(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoAttendUser);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncStylesList(MessageObject msgObject,int code){
        try {
            // Calls StylesRest.doLoadStylesList, the same as doLoadStylesList, but replies with
            // DoSyncStylesList so the UI routes it to the sync case.
            StylesRest.doLoadStylesList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncStylesList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doAttendStyle(MessageObject msgObject,int code){
        try {
            StylesRest.doAttendStyle(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoAttendStyle);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doLoadArticleDetails(MessageObject msgObject,int code){
        try {
            ArticleRest.doLoadArticleDetails(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadArticleDetails);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doPraiseOfProduct(MessageObject msgObject,int msgCode){
        try {
            // The praise action and the praised-list load, further down, both use PraisedRest but
            // reply under different codes.
            PraisedRest.doPraiseOfProduct(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoPraiseOfProduct);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doFavorite(MessageObject msgObject,int msgCode){
        try {
            FavoritesRest.doFavorite(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoFavorite);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doUpdateUserInfo(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doUpdateUserInfo(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoUpdateUserInfo);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doFeedback(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doFeedback(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoFeedback);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doClearCaches(MessageObject msgObject,int msgCode){
        try {
            // Clearing image caches also runs on this thread, so it waits behind any queued
            // network request. A plain IOException from it is reported as NotEnoughSpace.
            ImageFileRest.doClearCaches(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoClearCaches);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doLoadProdPraisedList(MessageObject msgObject,int msgCode){
        try {
            PraisedRest.doLoadProdPraisedList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadProdPraisedList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncFansUserList(MessageObject msgObject,int msgCode){
        try {
            UserRelationsRest.doSyncFansUserList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncFansUserList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncAttentionUserList(MessageObject msgObject,int msgCode){
        try {
            UserRelationsRest.doSyncAttentionUserList(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncAttentionUserList);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSetPush(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doSetPush(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSetPush);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncInterest(MessageObject msgObject,int msgCode){
        try {
            // Calls UserMessagesRest.doSynInterest and replies under DoSyncInterest.
            UserMessagesRest.doSynInterest(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncInterest);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSubmitComment(MessageObject msgObject,int msgCode){
        try {
            // Submitting a comment and fetching a product's comments, further down, both go
            // through CommentsRest.
            CommentsRest.doSubmitComment(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSubmitComment);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncMyselfInfo(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doSyncMyselfInfo(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncMyselfInfo);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncMyFavorites(MessageObject msgObject,int msgCode){
        try {
            FavoritesRest.doSyncMyFavorites(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncMyFavorites);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doProductsOfTopicData(MessageObject msgObject,int msgCode){
        try {
            ProductRest.doProductsOfTopicData(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoProductsOfTopicData);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSyncUserCenterInfo(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doSyncUserCenterInfo(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncUserCenterInfo);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSetUserRelation(MessageObject msgObject,int msgCode){
        try {
            UserRelationsRest.doSetUserRelation(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSetUserRelation);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doRemoveArticle(MessageObject msgObject,int msgCode){
        try {
            ArticleRest.doRemoveArticle(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoRemoveArticle);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doFetchAllCommentsOfProduct(MessageObject msgObject,int msgCode){
        try {
            CommentsRest.doFetchAllCommentsOfProduct(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoFetchAllCommentsOfProduct);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSyncUnReadNotifications(MessageObject msgObject,int msgCode){
        try {
            // Unread notifications and the full notification list use separate UserMessagesRest
            // calls and separate reply codes.
            UserMessagesRest.doSyncUnReadNotifications(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncUnReadNotifications);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncNotifications(MessageObject msgObject,int msgCode){
        try {
            // Calls UserMessagesRest.doSynNotifications and replies under DoSyncNotifications.
            UserMessagesRest.doSynNotifications(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncNotifications);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doPublishTipoff(MessageObject msgObject,int msgCode){
        try {
            // Tip-off publishing. A plain SocketException during upload is reported as
            // NetwokError.
            TipoffRest.doPublishTipoff(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoPublishTipoff);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doUpdateUserStyle(MessageObject msgObject,int msgCode){
        try {
            StylesRest.doUpdateUserStyle(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoUpdateUserStyle);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doAddPhoneNumber(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doAddPhoneNumber(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoAddPhoneNumber);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncSnsFirends(MessageObject msgObject,int msgCode){
        try {
            // Calls ClientUserRest.doSyncSnsFirends and replies under DoSyncSnsFirends.
            ClientUserRest.doSyncSnsFirends(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncSnsFirends);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSaveShareAccount(MessageObject msgObject,int msgCode){
        try {
            ClientUserRest.doSaveShareAccount(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSaveShareAccount);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncStores(MessageObject msgObject,int msgCode){
        try {
            // Store list sync. Store messages, following a store and sending to a store use
            // StoreMessageRest and StoreUsersRest below.
            StoreRest.doSyncStores(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncStores);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncStoreMessages(MessageObject msgObject,int msgCode){
        try {
            StoreMessageRest.doSyncStoreMessages(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncStoreMessages);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doFocusStore(MessageObject msgObject,int msgCode){
        try {
            StoreUsersRest.doFocusStore(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoFocusStore);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }

    protected void doSendMsgToStore(MessageObject msgObject,int msgCode){
        try {
            // Sending a message to a store replies under DoSendMsgToStore. Loading the store's
            // earlier messages replies under DoLoadStoreHisMessages.
            StoreMessageRest.doSendMsgToStore(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSendMsgToStore);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doSyncNewestVersion(MessageObject msgObject,int msgCode){
        try {
            // The version check shares the queue with every other request, so its reply may arrive
            // after earlier-posted work.
            AppVersionRest.doSyncNewestVersion(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoSyncNewestVersion);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doLoadStoreHisMessages(MessageObject msgObject,int msgCode){
        try {
            StoreMessageRest.doLoadStoreHisMessages(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoLoadStoreHisMessages);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doCheckPhoneNumber(MessageObject msgObject,int msgCode){
        try {
            // Phone-number check, kept distinct from doAddPhoneNumber by its reply code.
            ClientUserRest.doCheckPhoneNumber(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoCheckPhoneNumber);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
    protected void doResetPassword(MessageObject msgObject,int msgCode){
        try {
            // Password reset. As with every request here, when needHandler is false the outcome is
            // not reported to the UI.
            ClientUserRest.doResetPassword(msgObject);
            sendMessageToUI(msgObject, PelbeliaMessage.DoResetPassword);
        } catch (Exception e) {
            handlerException(msgObject, e);
        }
    }
}
