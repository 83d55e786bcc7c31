package com.pelbelia.thread;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelbelia.BSActivity;
import com.pelbelia.BSApplication;
import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.PushSetting;
import com.pelbelia.domain.ShareCred;
import com.pelbelia.domain.Styles;
import com.pelbelia.domain.Tipoff;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.ui.MainActivity;
import com.pelbelia.utils.MediaUtil;
import com.pelbelia.utils.ValueUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @Description 线程管理器
 * 
 */
public class ThreadManager {

	/**
	 * Not read or written anywhere in this file.
	 */
	static int mc = 0;

	/**
	 * UI线程
	 */
	public static Handler uiHandler;

	/**
	 * 下载线程
	 */
	public static DownloadThread dThread;

	/**
	 * 后台拉去业务数据的线程
	 */
	public static PullThread pThread;

	/**
	 * GPS
	 */
	public static GpsThread gThread;

	/**
	 * These three stay null here; each send method drops its request without error while the
	 * matching handler is null.
	 */
	public static Handler dHandler;
	public static Handler pHandler;
	public static Handler gHandler;

	/**
	 * Must run on a thread with a Looper, normally the main thread, because the no-argument
	 * Handler constructor binds uiHandler to the calling thread's Looper. Every worker is handed
	 * uiHandler to post its results back.
	 */
	public static void init() {
		uiHandler = new Handler() {
			// Maps a message code to the name of a public callback on the source activity. It is
			// built once, on the first message handled.
			private SparseArray<String> codeMethods;

			public void handleMessage(Message msg) {
				// Any exception, such as a missing callback, a non-MessageObject payload or a null
				// BSActivity.current, is printed and the message is dropped. Nothing reaches the
				// Looper.
				try {

					initCodeMethods();

					// Every message on this handler must carry a MessageObject. A null obj fails
					// on the next line and the whole message is skipped.
					MessageObject msgObj = (MessageObject) msg.obj;

					// The banned-account check runs before dispatch and does not stop it, so the
					// normal handling for msg.what still follows.
					if (msgObj.resultCode == WebResultCode.WRC_IN_VALID_USER) {
						// Pending InvalidUser messages are discarded along with the ban notice.
						uiHandler.removeMessages(PelbeliaMessage.InvalidUser);
						BSActivity.current.hideInProcess();
						Toast.makeText(BSActivity.current, "你的账号已经被封停",
								Toast.LENGTH_SHORT).show();

						// MainActivity only gets the toast; any other screen sets a pending logout
						// and is finished.
						if (!(BSActivity.current instanceof MainActivity)) {
							BSActivity.current.setPendingLogout(true);
							BSActivity.current.finish();
						}
					}

					switch (msg.what) {
					// DoDownloadMedia goes straight to MediaUtil rather than through reflection.
					case PelbeliaMessage.DoDownloadMedia:
						MediaUtil.doDownloaded(msgObj);
						break;
					case PelbeliaMessage.UnknownError: {
						// Queued copies are removed so a burst of the same error shows a single
						// toast.
						uiHandler.removeMessages(PelbeliaMessage.UnknownError);

						// An empty error text shows no toast, but the progress indicator is still
						// hidden.
						if (!ValueUtil.isEmpty(msgObj.errorMsg)) {
							Toast.makeText(BSApplication.appContext,
									msgObj.errorMsg, Toast.LENGTH_SHORT).show();
						}

						BSActivity.current.hideInProcess();
						break;
					}
					case PelbeliaMessage.ServerNotExist:
					case PelbeliaMessage.NetwokError:
						// ServerNotExist and NetwokError show the same text, so queued messages of
						// both codes are cleared to avoid repeated toasts.
						uiHandler.removeMessages(PelbeliaMessage.NetwokError);
						uiHandler.removeMessages(PelbeliaMessage.ServerNotExist);

						Toast.makeText(BSApplication.appContext, "未能连接到服务器",
								Toast.LENGTH_SHORT).show();
						BSActivity.current.hideInProcess();
						break;

					case PelbeliaMessage.NotEnoughSpace:
						uiHandler.removeMessages(PelbeliaMessage.NotEnoughSpace);
						Toast.makeText(BSApplication.appContext, "存储空间不足，无法加载图片",
								Toast.LENGTH_SHORT).show();
						BSActivity.current.hideInProcess();
						break;

					default: {
						// 反射调用源界面上对应的 doXxxFinished 回调
						BSActivity srcActivity = msgObj.srcActivity;
						// A code that is not in codeMethods yields null here, and getMethod then
						// throws; the catch below absorbs it.
						String mName = codeMethods.get(msg.what);

						// getMethod finds public methods only, inherited ones included, and the
						// parameter type must be exactly MessageObject. Exceptions thrown inside
						// the callback arrive wrapped and are printed.
						Method method = srcActivity.getClass().getMethod(
								mName, MessageObject.class);
						method.invoke(srcActivity, msgObj);
						break;
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 初始化 CodeMethods
			 */
			private void initCodeMethods() {
				// Runs only while the map is null. A failure partway leaves it non-null and partly
				// filled, and it is never rebuilt.
				if (codeMethods == null) {
					try {
						codeMethods = new SparseArray<String>();

						Field[] fields = PelbeliaMessage.class
								.getDeclaredFields();
						for (Field field : fields) {
							String fieldName = field.getName();
							// A static int field named DoFoo with value N maps N to doFooFinished.
							// getInt(null) works only for static int fields, so any other
							// Do-prefixed field ends the loop through the catch. When two fields
							// share a value, the one read later wins, and getDeclaredFields has no
							// defined order.
							if (fieldName.startsWith("Do")) {
								codeMethods.put(
										field.getInt(null),
										String.format("do%sFinished",
												fieldName.substring(2)));
							}
						}
					} catch (Exception e) {

					}
				}

			}
		};

		// 开启拉数据的线程
		pThread = new PullThread(uiHandler);
		// Workers are started before the login check below, which queues work for pThread.
		pThread.start();

		// 开启下载的线程
		dThread = new DownloadThread(uiHandler);
		dThread.start();
		// 启动gps
		gThread = new GpsThread(uiHandler);
		gThread.start();

		// Runs only when a user is logged in. If pHandler is not yet set at this point, the
		// unread-notification request is dropped.
		if (ClientUserSvc.isLogedIn()) {
			BSApplication.instance.doClientUserJmpLogin();
			doSyncUnReadNotifications(BSActivity.current, true);
		}
	}

	/**
	 * @Description:销毁线程
	 */
	public static void destory() {
		// Each thread is quit only if it exists. The thread and handler fields keep their values
		// afterwards, and a later init replaces them.
		if (gThread != null) {
			gThread.quit();
		}

		if (pThread != null) {
			pThread.quit();
		}

		if (dThread != null) {
			dThread.quit();
		}
	}

	static void sendMessagePullThread(MessageObject msg, int opeType) {
		if (pHandler != null) {
			// obtainMessage takes a pooled Message that already targets pHandler, so sendToTarget
			// needs no handler argument.
			Message message = pHandler.obtainMessage();
			message.what = opeType;
			message.obj = msg;
			message.sendToTarget();
		}
	}

	/**
	 * 向GPS线程发消息
	 * 
	 * @param msg
	 */
	static void sendMessageGpsThread(MessageObject msg, int opeType) {
		if (gHandler != null) {
			Message message = gHandler.obtainMessage();
			message.what = opeType;
			message.obj = msg;
			message.sendToTarget();
		}
	}

	/**
	 * @Description:向线程发消息
	 */
	private static void sendMessageToDownLoadThread(int opeType, MessageObject msg) {
		if (dHandler != null) {
			Message message = dHandler.obtainMessage();
			message.what = opeType;
			message.obj = msg;
			message.sendToTarget();
		}
	}

	/**
	 * @Description:下载图片
	 * @param mediaUrl
	 * @param ivSrc
	 * @param fitSize
	 * @return void 返回类型
	 */
	public static void downloadImage(String mediaUrl, ImageView ivSrc,
			String fitSize) {
		MessageObject msg = new MessageObject(false);
		msg.str0 = mediaUrl;
		msg.srcImgView = ivSrc;
		msg.str1 = fitSize;
		// Image and audio downloads both use DoDownloadMedia with isShowErr false and no source
		// activity.
		sendMessageToDownLoadThread(PelbeliaMessage.DoDownloadMedia, msg);
	}

	/**
	 * @Description:下载音频
	 * @param audioUrl
	 * @param srcPlay
	 * @return void 返回类型
	 */
	public static void downloadAudio(String audioUrl, Button srcPlay) {
		MessageObject msg = new MessageObject(false);
		msg.str0 = audioUrl;
		msg.srcButton = srcPlay;
		sendMessageToDownLoadThread(PelbeliaMessage.DoDownloadMedia, msg);
	}

	/**
	 * @Description: 同步精选数据
	 * @param pi
	 * @return void
	 */
	public static void doSyncChoiceData(int pi, BSActivity srcActivity,
			boolean isShowErr) {
		// The second argument is the operation code placed in Message.what. Which MessageObject
		// slot carries which argument is fixed per code and must match what the receiver reads.
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncChoiceData);
	}

	/**
	 * @Description:用户登陆
	 * @param cu
	 * @param scrFace
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doClientUserLogin(ClientUser cu, ImageFile scrFace,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = cu;
		msg.obj1 = scrFace;
		// Both face upload and user data travel in this request; the other overload sends
		// DoClientUserLogin without obj1.
		sendMessagePullThread(msg, PelbeliaMessage.DoClientUserLogin);
	}

	public static void doSyncUnReadNotifications(BSActivity srcActivity,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncUnReadNotifications);
	}

	/**
	 * @Description:刷新个人数据
	 * @param bsActivity
	 * @param object
	 * @return void 返回类型
	 */
	public static void doSyncMyselfInfo(BSActivity bsActivity, Object object,
			boolean isShowErr) {

	}

	/**
	 * @Description:同步导航栏的数据
	 * @return void
	 */
	public static void doSyncCatalogData(BSActivity srcActivity,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncCatalogData);

	}

	/**
	 * @Description:加载文章列表
	 */
	public static void doLoadArticles(int pi, String cateId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		msg.str0 = cateId;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadArticles);

	}

	/**
	 * @Description:搜索品牌数据
	 * @param srcActivity
	 * @param keyword
	 * @param pi
	 * @param isShowErr
	 * @return void
	 */
	public static void doSearchBrands(BSActivity srcActivity,
			String keyword, int pi, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = keyword;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSearchBrands);

	}

	/**
	 * @Description:同步品牌数据
	 * @param pi
	 * @param letterOrAll
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncBrands(int pi, String letterOrAll,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		msg.str0 = letterOrAll;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncBrands);

	}

	/**
	 * @Description:加载品牌下面的信息
	 * @param pi
	 * @param brandId
	 * @param brandType
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doBrandsShow(int pi, String brandId, int brandType,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		msg.num1 = brandType;
		msg.str0 = brandId;
		sendMessagePullThread(msg, PelbeliaMessage.DoBrandsShow);

	}

	/**
	 * @Description: 加载搭配列表
	 * @param pi
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doLoadStylesList(int pi, BSActivity srcActivity,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadStylesList);

	}

	/**
	 * @Description:搭配的列表
	 * @param pi
	 * @param styleId
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncStylesArticleList(int pi, String styleId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		msg.str0 = styleId;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncStylesArticleList);

	}

	/**
	 * @Description:搭配制作
	 * @param srcActivity
	 * @param pubArt
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doPublishArticle(BSActivity srcActivity,
			Article pubArt, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = pubArt;
		sendMessagePullThread(msg, PelbeliaMessage.DoPublishArticle);

	}

	/**
	 * @Description:加载发布页的搭配主题
	 * @param srcActivity
	 * @param pi
	 * @return void 返回类型
	 */
	public static void doLoadPublishedTopic(BSActivity srcActivity, int pi,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadPublishedTopic);

	}

	/**
	 * @Description:加载商品列表
	 * @param pi
	 * @param catagoryId
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doLoadProducts(int pi, String catagoryId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = pi;
		msg.str0 = catagoryId;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadProducts);

	}

	/**
	 * @Description:搜索
	 * @param queryKey
	 *            查询关键字
	 * @param srcActivity
	 * @return void 返回类型
	 */
	public static void doSearch(String queryKey, int type, int pi,
			String userId, BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = queryKey;
		msg.str1 = userId;
		// Here type goes in num0 and the page index in num1, unlike the list loaders, which keep
		// the page index in num0.
		msg.num0 = type;
		msg.num1 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSearch);

	}

	/**
	 * @Description:绑定第三方的用户，下载头像
	 */
	public static void doDownloadSnsFace(BSActivity srcActivity, String faceUrl,
			String thirdId, boolean isShowErr) {
		MessageObject msgObj = new MessageObject(isShowErr, srcActivity);

		msgObj.str0 = faceUrl;
		msgObj.str1 = thirdId;

		// This request goes to the download thread with DoDownloadSnsFace, not to the pull thread.
		sendMessageToDownLoadThread(PelbeliaMessage.DoDownloadSnsFace, msgObj);
	}

	/**
	 * @Description:加载热门用户
	 */
	public static void doSyncHotUserList(BSActivity srcActivity,
			boolean isShowErr) {
		MessageObject msgObj = new MessageObject(isShowErr, srcActivity);
		sendMessagePullThread(msgObj, PelbeliaMessage.DoSyncHotUserList);
	}

	/**
	 * @Description:关注用户
	 */
	public static void doAttendUser(BSActivity srcActivity,
			List<String> userIds, boolean isShowErr) {
		MessageObject msgObj = new MessageObject(isShowErr, srcActivity);
		msgObj.list0 = userIds;
		sendMessagePullThread(msgObj, PelbeliaMessage.DoAttendUser);

	}

	/**
	 * @Description:刷新风格列表
	 */
	public static void doSyncStylesList(BSActivity srcActivity, int pi,
			boolean isShowErr) {
		MessageObject msgObj = new MessageObject(isShowErr, srcActivity);
		msgObj.num0 = pi;
		sendMessagePullThread(msgObj, PelbeliaMessage.DoSyncStylesList);
	}

	/**
	 * @Description:关注风格
	 */
	public static void doAttendStyle(BSActivity srcActivity,
			List<Styles> attendStyles, boolean isShowErr) {
		MessageObject msgObj = new MessageObject(isShowErr, srcActivity);
		msgObj.list0 = attendStyles;
		sendMessagePullThread(msgObj, PelbeliaMessage.DoAttendStyle);
	}

	/**
	 * 加载文章详情
	 * 
	 * @param srcActivity
	 * @param articleId
	 * @return void 返回类型
	 */
	public static void doLoadArticleDetails(BSActivity srcActivity,
			String articleId, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = articleId;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadArticleDetails);
	}

	/**
	 * @Description:点赞搭配
	 * @param srcActivity
	 * @param actionType
	 * @param productId
	 * @param praisedTarget
	 * @param currentUser
	 * @return void 返回类型
	 */
	public static void doPraiseOfProduct(BSActivity srcActivity, int actionType,
			String productId, String praisedTarget,
			String currentUser, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		// Slot order differs from parameter order: currentUser goes in str0, praisedTarget in str1
		// and productId in str2.
		msg.num0 = actionType;
		msg.str0 = currentUser;
		msg.str1 = praisedTarget;
		msg.str2 = productId;
		sendMessagePullThread(msg, PelbeliaMessage.DoPraiseOfProduct);

	}

	/**
	 * @Description:收藏
	 * @param srcActivity
	 * @param favoriteTarget
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doFavorite(BSActivity srcActivity, Article favoriteTarget,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = favoriteTarget;
		sendMessagePullThread(msg, PelbeliaMessage.DoFavorite);
	}

	/**
	 * @Description:更新用户的个人信息
	 * @param cu
	 * @param scrFace
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doUpdateUserInfo(ClientUser cu, ImageFile scrFace,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = cu;
		msg.obj1 = scrFace;
		sendMessagePullThread(msg, PelbeliaMessage.DoUpdateUserInfo);
	}

	/**
	 * @Description:提交反馈
	 * @param clientUserId
	 * @param editContent
	 * @param srcActivity
	 * @return void 返回类型
	 */
	public static void doFeedback(String clientUserId, String editContent,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = clientUserId;
		msg.str1 = editContent;
		sendMessagePullThread(msg, PelbeliaMessage.DoFeedback);
	}

	/**
	 * @Description:清除缓存
	 * @param srcActivity
	 * @return void 返回类型
	 */
	public static void doClearCaches(BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		sendMessagePullThread(msg, PelbeliaMessage.DoClearCaches);
	}

	/**
	 * @Description:关注的界面的刷新和更多
	 * @param srcActivity
	 * @param userid
	 * @param pi
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncAttentionUserList(BSActivity srcActivity,
			String userid, int pi, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = userid;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncAttentionUserList);

	}

	/**
	 * @Description:粉丝的列表
	 * @param srcActivity
	 * @param userid
	 * @param pi
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncFansUserList(BSActivity srcActivity,
			String userid, int pi, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = userid;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncFansUserList);
	}

	/**
	 * @Description:喜欢当前商品的人
	 * @param srcActivity
	 * @param praisedTarget
	 * @param pi
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doLoadProdPraisedList(BSActivity srcActivity,
			String praisedTarget, int pi, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = praisedTarget;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadProdPraisedList);
	}

	/**
	 * @Description:推送设置
	 * @param pushSetting
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSetPush(PushSetting pushSetting,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = pushSetting;
		sendMessagePullThread(msg, PelbeliaMessage.DoSetPush);
	}

	/**
	 * @Description:提交评论
	 * @param srcActivity
	 * @param comments
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSubmitComment(BSActivity srcActivity,
			Comments comments, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = comments;
		sendMessagePullThread(msg, PelbeliaMessage.DoSubmitComment);
	}

	/**
	 * @Description:关注发布的东西
	 * @param atteTarget
	 * @param atteType
	 * @param actionType
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncInterest(String atteTarget, int atteType,
			int actionType, BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = atteTarget;
		msg.num0 = atteType;
		msg.num1 = actionType;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncInterest);
	}

	/**
	 * @Description:刷新个人信息
	 * @param srcActivity
	 * @param viewUserId
	 *            : 被查看的用户ID
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncMyselfInfo(BSActivity srcActivity,
			String viewUserId, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = viewUserId;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncMyselfInfo);
	}

	/**
	 * @Description:刷新收藏
	 * @param srcActivity
	 * @param viewUserId
	 *            : 被查看的用户ID
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncMyFavorites(BSActivity srcActivity,
			String viewUserId, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = viewUserId;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncMyFavorites);
	}

	/**
	 * @Description:刷新话题下的搭配和方案
	 * @param topicId
	 * @param pi
	 * @param srcActivity
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doProductsOfTopicData(String topicId, int pi,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = topicId;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoProductsOfTopicData);
	}

	/**
	 * 刷新个人数据
	 * 
	 * @param srcActivity
	 * @param viewUserID
	 *            : 被查看的用户ID
	 * @param isShowErr
	 */
	public static void doSyncUserCenterInfo(BSActivity srcActivity,
			String viewUserID, int pi, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = viewUserID;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncUserCenterInfo);
	}

	/**
	 * @Description:关注用户或取消关注
	 * @param srcActivity
	 * @param srcUserId
	 * @param targetUserId
	 * @param actionType
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSetUserRelation(BSActivity srcActivity,
			String srcUserId, String targetUserId, int actionType,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = srcUserId;
		msg.str1 = targetUserId;
		msg.num0 = actionType;
		sendMessagePullThread(msg, PelbeliaMessage.DoSetUserRelation);
	}

	/**
	 * @Description:删除用户发布的文章
	 * @param srcActivity
	 * @param articleId
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doRemoveArticle(BSActivity srcActivity,
			String articleId, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = articleId;
		sendMessagePullThread(msg, PelbeliaMessage.DoRemoveArticle);
	}

	/**
	 * @Description:拉取所有商品的评论
	 * @param pId
	 * @param pi
	 * @param srcActivity
	 * @return void 返回类型
	 */
	public static void doFetchAllCommentsOfProduct(String pId, int pi,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = pId;
		msg.num0 = pi;
		sendMessagePullThread(msg, PelbeliaMessage.DoFetchAllCommentsOfProduct);
	}

	/**
	 * @Description:拉取提醒
	 * @param srcActivity
	 * @param view
	 * @param pi
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doSyncNotifications(BSActivity srcActivity, int view,
			int pi, boolean isShowErr) {
		MessageObject obj = new MessageObject(isShowErr, srcActivity);
		// The view goes in num0 and the page index in num1.
		obj.num0 = view;
		obj.num1 = pi;
		sendMessagePullThread(obj, PelbeliaMessage.DoSyncNotifications);
	}

	/**
	 * @Description:发表爆料
	 * @param mTipoff
	 * @param isShowErr
	 * @return void 返回类型
	 */
	public static void doPublishTipoff(Tipoff mTipoff,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = mTipoff;
		sendMessagePullThread(msg, PelbeliaMessage.DoPublishTipoff);
	}

	public static void doUpdateUserStyle(int actionType, String styleId,
			String userId, BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.num0 = actionType;
		msg.str0 = styleId;
		msg.str1 = userId;
		sendMessagePullThread(msg, PelbeliaMessage.DoUpdateUserStyle);
	}

	public static void doAddPhoneNumber(String phoneNumber,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = phoneNumber;
		sendMessagePullThread(msg, PelbeliaMessage.DoAddPhoneNumber);
	}

	/**
	 * @Description:同步第三方好友
	 * @param sns
	 * @param snsTypeId
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doSyncSnsFirends(List<?> sns, int snsTypeId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		// The SNS type is passed as text in str0, not in num0.
		msg.str0 = String.valueOf(snsTypeId);
		msg.list0 = sns;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncSnsFirends);
	}

	/**
	 * 保存第三方绑定的结果
	 */
	public static void doSaveShareAccount(ShareCred shareCred, int snsType,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = shareCred;
		msg.num0 = snsType;
		sendMessagePullThread(msg, PelbeliaMessage.DoSaveShareAccount);

	}

	/**
	 * @param pageIndex
	 * @param keyword
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doSyncStores(int pageIndex, String keyword,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = keyword;
		msg.num0 = pageIndex;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncStores);
	}

	/**
	 * @param pageIndex
	 * @param storeId
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doSyncStoreMessages(int pageIndex, String storeId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = storeId;
		msg.num0 = pageIndex;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncStoreMessages);
	}

	/**
	 * @param userId
	 * @param storeId
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doSyncStoreMegStatus(String userId, String storeId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = userId;
		msg.str1 = storeId;
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncStoreMegStatus);
	}

	/**
	 * @param userId
	 * @param storeId
	 * @param actionType
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doFocusStore(String userId, String storeId,
			int actionType, BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = userId;
		msg.str1 = storeId;
		msg.num0 = actionType;
		sendMessagePullThread(msg, PelbeliaMessage.DoFocusStore);
	}

	/**
	 * 
	 * @param mUserMessages
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doSendMsgToStore(UserMessages mUserMessages,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = mUserMessages;
		sendMessagePullThread(msg, PelbeliaMessage.DoSendMsgToStore);

	}

	/**
	 * 同步下载最新的版本信息
	 */
	public static void doSyncNewestVersion(BSActivity srcActivity,
			boolean isShowErr) {

		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		sendMessagePullThread(msg, PelbeliaMessage.DoSyncNewestVersion);
	}

	/**
	 * @param pageIndex
	 * @param storeId
	 * @param srcActivity
	 * @param isShowErr
	 */
	public static void doLoadStoreHisMessages(int pageIndex, String storeId,
			BSActivity srcActivity, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = storeId;
		msg.num0 = pageIndex;
		sendMessagePullThread(msg, PelbeliaMessage.DoLoadStoreHisMessages);
	}

	/**
	 * @param srcActivity
	 * @param mClientUser
	 * @param isShowErr
	 */
	public static void doClientUserLogin(BSActivity srcActivity,
			ClientUser mClientUser, boolean isShowErr) {
		// Shares DoClientUserLogin with the other doClientUserLogin overload but leaves obj1 unset,
		// so no face image goes with this request.
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = mClientUser;
		sendMessagePullThread(msg, PelbeliaMessage.DoClientUserLogin);
	}

	/**
	 * @param srcActivity
	 * @param phoneNumber
	 * @param isShowErr
	 */
	public static void doCheckPhoneNumber(BSActivity srcActivity,
			String phoneNumber, boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.str0 = phoneNumber;
		sendMessagePullThread(msg, PelbeliaMessage.DoCheckPhoneNumber);
	}

	/**
	 * @param srcActivity
	 * @param user
	 * @param isShowErr
	 */
	public static void doResetPassword(BSActivity srcActivity, ClientUser user,
			boolean isShowErr) {
		MessageObject msg = new MessageObject(isShowErr, srcActivity);
		msg.obj0 = user;
		sendMessagePullThread(msg, PelbeliaMessage.DoResetPassword);
	}
}
