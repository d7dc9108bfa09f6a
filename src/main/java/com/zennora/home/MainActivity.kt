package com.zennora.home

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import com.base.ui.tablayout.listener.OnTabSelectListener
import com.base.ui.tablayout.CommonTabLayout
import com.base.ui.tablayout.entity.TabEntity
import app.base.event.EventHolder
import app.base.event.KeyedEvent
import app.base.event.LoginResultEvent
import app.base.showToast
import app.base2.BaseActivity
import app.util.SpUtil
import com.eltetor.base.webview.BaseWebFragment
import com.eltetor.base.webview.event.ChatEvent
import com.eltetor.base.webview.event.ChatListEvent
import com.eltetor.base.webview.event.LoginData
import com.eltetor.base.webview.event.LoginResultEvent as WebLoginResultEvent
import com.eltetor.base.webview.event.UnreadMsgEvent
import com.lantern.sdk.upgrade.openapi.WKUpgrade
import com.zennora.home.bean.TabConfigEntity
import com.zennora.home.im.FConversationListFragment
import com.zennora.home.mine.FAccountManager
import com.zennora.home.mine.MineFragment
import io.rong.imkit.RongIM
import io.rong.imkit.manager.IUnReadMessageObserver
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), IUnReadMessageObserver {
    private var isTransparent: Boolean = false
    private var preSelectedCount: Int = 0
    private var lastSelectedTime: Long = 0
    private var mExitTime: Long = 0
    private var selectPos = 0
    private var msgTabPos = 1

    private val SELECT_POS = "select_pos"
    private val mTabEntities = ArrayList<TabEntity>()
    private var mFragments = ArrayList<Fragment>()
    private val Activity.tab_layout: CommonTabLayout get() = findViewById(R.id.tab_layout)

    private fun getNorIconId(tabId: Int): Int {
        var resId = R.drawable.ic_home_normal
        when (tabId) {
            // Ids 3 and 5 share the message icons; any unknown id falls back to the home icons.
            1 -> resId = R.drawable.ic_home_normal
            5 -> resId = R.drawable.ic_tab_msg_normal
            3 -> resId = R.drawable.ic_tab_msg_normal
            6 -> resId = R.drawable.ic_mine_normal
        }
        return resId
    }

    private fun getSelIconId(tabId: Int): Int {
        var resId = R.drawable.ic_home_selected
        when (tabId) {
            1 -> resId = R.drawable.ic_home_selected
            5 -> resId = R.drawable.ic_tab_msg_selected
            3 -> resId = R.drawable.ic_tab_msg_selected
            6 -> resId = R.drawable.ic_mine_selected
        }
        return resId
    }

    private fun getPageFragment(entity: TabConfigEntity): Fragment {
        val f: Fragment
        when (entity.getId()) {
            5 -> f = FConversationListFragment()
            6 -> f = MineFragment()
            else -> f = BaseWebFragment.newInstance(entity.getLink())
        }
        return f
    }

    private fun initTab() {
        var i = 0
        for (entity in MainApplication.instance.getTabConfigs()) {
            // msgTabPos keeps its default of 1 when no tab has id 5, and the badge and chat-list
            // jumps then target position 1.
            if (5 == entity.getId()) {
                msgTabPos = i
            }
            // If several tabs are marked first-show, the last one wins.
            if (entity.getFirstShow()) {
                selectPos = i
            }


            // The index is taken before this increment, so msgTabPos and selectPos match positions
            // in mFragments and mTabEntities.
            i++
            mFragments.add(getPageFragment(entity))
            mTabEntities.add(MainTabEntity(entity.getTitle(), getSelIconId(entity.getId()), getNorIconId(entity.getId())))
        }


        tab_layout?.setTabData(mTabEntities, this, R.id.main_fl_container, mFragments)
        tab_layout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // selectPos changes only for tabs that need no login, so a refused message-tab tap
                // while logged out is never recorded.
                if (msgTabPos != position || FAccountManager.isLogin()) {
                    selectPos = position
                } else {
                    val isHaveLogin = SpUtil.get("isHaveLogin", false) as? Boolean
                    if (isHaveLogin == true) {
                        refreshConversationList()
                        loginTipDialog(object : Runnable {
                            override fun run() {
                                loginIfNotFrom("main")
                                tab_layout.setCurrentTab(msgTabPos)
                            }
                        })
                    } else {
                        loginIfNotFrom("main")
                        tab_layout.setCurrentTab(msgTabPos)
                    }
                }
            }

            override fun onTabReselect(position: Int) {
                switchDebugEnv(position)
            }
        })
    }

    private fun loginFromChatEvent(event: Any) {
        val isHaveLogin = SpUtil.get("isHaveLogin", false) as? Boolean
        // When the dialog is shown, the event is stored only if the user confirms; cancelling
        // leaves any earlier pending request in place.
        if (isHaveLogin == true) {
            loginTipDialog(object : Runnable {
                override fun run() {
                    loginRequestEvent = event
                    loginIfNotFrom("webchat")
                }
            })
        } else {
            loginRequestEvent = event
            loginIfNotFrom("webchat")
        }
    }

    fun loginIfNotFrom(from: String) {
        FAccountManager.loginIfNot(this, from)
    }

    fun loginTipDialog(run: Runnable) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("使用快捷登录")
        builder.setPositiveButton(
            "确定"
        ) { dialog, which -> run.run() }
        builder.setNegativeButton("取消", null)

        val dialog = builder.create()
        dialog.show()
    }

    fun refreshConversationList() {
        for (fragment in mFragments) {
            if (fragment is FConversationListFragment) {
                fragment.refreshConversationList()
            }
        }
    }

    // Reselecting the first tab more than eight times within five seconds toggles the debug environment.
    fun switchDebugEnv(tabIndex: Int) {
        if (tabIndex == 0) {
            if (preSelectedCount == 0) {
                lastSelectedTime = System.currentTimeMillis()
            }
            // The five-second window restarts here, so reselects spread over longer than that
            // start counting again from zero.
            if (System.currentTimeMillis() - lastSelectedTime > 5000) {
                lastSelectedTime = System.currentTimeMillis()
                preSelectedCount = 0
            }

            // The count is checked before it is incremented, so the ninth reselect inside the
            // window toggles the environment: reselects one to eight raise the count from 0 to 8.
            if (System.currentTimeMillis() - lastSelectedTime < 5000
                && preSelectedCount >= 8
            ) {
                preSelectedCount = 0
                lastSelectedTime = System.currentTimeMillis()

                val title: String
                if (MainApplication.isDebugEnv()) {
                    MainApplication.closeDebugEnv()
                    title = "正式"
                } else {
                    MainApplication.openDebugEnv()
                    title = "测试"
                }
                Toast.makeText(this, "已切换到" + title + "环境", Toast.LENGTH_LONG).show()
            } else {
                preSelectedCount++
            }
        } else {
            // Reselecting any other tab breaks the run, so the taps on the first tab must be
            // consecutive.
            lastSelectedTime = System.currentTimeMillis()
            preSelectedCount = 0
        }
    }

    private var loginRequestEvent: Any? = null

    override fun setTransparent(transparent: Boolean) {
        isTransparent = transparent
    }

    override fun isTransparent(): Boolean {
        return this.isTransparent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // This runs before initTab, so whatever fragments the manager already holds are dealt with
        // before fresh instances are created for every tab.
        for (fragment in supportFragmentManager.fragments) {
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(fragment)
            ft.commit()
        }

        initTab()

        // A saved tab index overrides the tab marked first-show; a missing key falls back to 0.
        if (savedInstanceState != null) {
            selectPos = savedInstanceState.getInt(SELECT_POS, 0)
        }
        tab_layout.setCurrentTab(selectPos)

        RongIM.getInstance().addUnReadMessageCountChangedObserver(
            this, Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE
        )

        EventBus.getDefault().register(this)

        WKUpgrade.checkUpgrade()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this)
        // Unless the activity is only recreated for a configuration change, this ends the whole
        // process, so both unregister calls must stay above it.
        if (!isChangingConfigurations) System.exit(0)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginRequest(event: KeyedEvent) {
        // Only requests with the default key are handled, and a login is forced only when
        // isHaveLogin is not true. The request is kept so loginResult can answer it.
        if (TextUtils.equals(event.key, KeyedEvent.getDefaultKey())) {
            val isHaveLogin = SpUtil.get("isHaveLogin", false) as? Boolean
            if (isHaveLogin != true) {
                loginRequestEvent = event
                FAccountManager.loginForce(this@MainActivity, "weblogin")
            }
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginRequest(event: EventHolder) {
        // Unlike the LoginRequest handler, this path forces login without checking isHaveLogin.
        if (event.event != null) {
            val keyedEvent = event.event
            if (TextUtils.equals(
                    keyedEvent?.key,
                    KeyedEvent.getDefaultKey()
                )
            ) {
                loginRequestEvent = event.event
                FAccountManager.loginForce(this@MainActivity, "weblogin")
            }

        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun loginResult(event: LoginResultEvent) {
        if (event.isLogin()) {
            val pendingEvent = loginRequestEvent
            loginRequestEvent = null
            // After a successful login, the chat action or web login that triggered it is replayed
            // once from the stored request.
            if (pendingEvent is ChatEvent) {
                openChat(pendingEvent)
            } else if (pendingEvent is ChatListEvent) {
                openChatList(pendingEvent)
            } else if (pendingEvent is KeyedEvent) {
                if (TextUtils.equals(
                        pendingEvent.key,
                        KeyedEvent.getDefaultKey()
                    ) && pendingEvent.data is LoginData
                ) {
                    val loginResultEvent = WebLoginResultEvent(
                        true,
                        pendingEvent.data
                    )
                    EventBus.getDefault().post(loginResultEvent)
                }
            }
            val isHaveLogin = SpUtil.get("isHaveLogin", false) as? Boolean
            if (isHaveLogin == true) {
                refreshConversationList()
            }
        } else {
            val pendingEvent = loginRequestEvent
            if (pendingEvent is KeyedEvent) {
                if (TextUtils.equals(
                        pendingEvent.key,
                        KeyedEvent.getDefaultKey()
                    ) && pendingEvent.data is LoginData
                ) {
                    val loginResultEvent = WebLoginResultEvent(
                        false,
                        pendingEvent.data
                    )
                    EventBus.getDefault().post(loginResultEvent)
                }
            }
            // The pending request is cleared here too, so a later login does not answer it.
            loginRequestEvent = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Without the extra, this defaults to the message tab.
            tab_layout.setCurrentTab(
                intent.getIntExtra(
                    SELECT_POS, msgTabPos
                )
            )
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putInt(SELECT_POS, tab_layout.getCurrentTab())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMsg(event: UnreadMsgEvent) = onCountChanged(event.count)

    override fun onCountChanged(count: Int) {
        // A count of zero or less hides the badge instead of showing 0.
        if (count > 0) {
            tab_layout.showMsg(msgTabPos, count)
        } else {
            tab_layout.hideMsg(msgTabPos)
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun openChatList(event: ChatListEvent) {
        if (!FAccountManager.isLogin()) {
            loginFromChatEvent(event)
        } else {
            val activity = MainApplication.instance.currentActivity
            if (activity != null) {
                // Classes are compared by name. When the foreground activity is another
                // MainActivity, only its tab is switched; otherwise MainActivity is started with
                // the tab index, which onNewIntent reads.
                if (TextUtils.equals(activity.javaClass.getName(), MainActivity::class.java.getName())) {
                    activity.tab_layout.setCurrentTab(msgTabPos)
                } else {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra(SELECT_POS, msgTabPos)
                    activity.startActivity(intent)
                }
            }
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun openChat(event: ChatEvent) {
        // The rich content is stored before the login check, so it is already set when the chat
        // opens after a login.
        MainApplication.sendRichContent = event.richContent
        if (!FAccountManager.isLogin()) {
            loginFromChatEvent(event)
        } else {
            val activity = MainApplication.instance.currentActivity
            if (activity != null) {
                val userInfo = UserInfo(event.userId, event.nickname, Uri.parse(event.avatar))
                // The user cache is refreshed first so the chat screen shows this nickname and
                // avatar.
                RongIM.getInstance().refreshUserInfoCache(userInfo)
                RongIM.getInstance().startPrivateChat(activity, event.userId, event.nickname)
            }
        }
    }

    fun onLoginStateChange(loggedIn: Boolean) {
        if (loggedIn) {
            RongIM.getInstance().addUnReadMessageCountChangedObserver(
                this,
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE
            )
        } else {
            tab_layout.hideMsg(msgTabPos)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms finish the activity. mExitTime starts at 0, so the
            // first press only shows the toast.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast("再按一次退出程序")
            }
            // Back is always consumed, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
