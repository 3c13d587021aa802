/*
 * Bar that shows either a network-warning row or a flipping marquee of server messages with
 * optional close and detail buttons. marqueeList is the single list behind the marquee: each
 * mutator changes it, then hands it to marqueeAdapter, and list positions match marquee child
 * positions. On each page change, updateButtons configures the buttons from the shown item's
 * MessageStrategy. Clicks go through handleItemClick, which opens a link or dialog and notifies
 * the MarqueeListener. Closing an item removes it, marks it read when unread, and hides the
 * marquee once empty.
 */
package com.fentalor.stock.views;

import app.util.NetworkUtils;

import dialogs.DialogHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import app.quote.dialog.CommonDialog;

import com.gongwen.marqueen.MarqueeFactory;
import com.fentalor.stock.R;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import router.LinkOpener;

import ui.callback.ItemEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationBar extends FrameLayout {

    private final String logTag = NotificationBar.class.getSimpleName();
    private MarqueeListener marqueeListener;
    private com.gongwen.marqueen.MarqueeView<TextView, MarqueeItem> marqueeView;
    private MarqueeFactory<TextView, MarqueeItem> marqueeAdapter;
    private ViewGroup marqueeContainer;
    private View netNoticeView;
    private View marqueeCloseButton;
    private View marqueeInfoButton;
    private View nextButton;

    private int selectedIndex = -1;
    private int marqueeMaxLines = MessageStrategy.DEFAULT_MAX_LINE;

    /**
     * Shared with marqueeAdapter and returned as is by getMarqueeList; code that changes it from
     * outside must call refreshMarquee or a setter to update the views.
     */
    private List<MarqueeItem> marqueeList = new ArrayList<>();

    public NotificationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * index is the item's position in both marqueeList and marqueeView. The listener is told
     * before removal, so it still sees that position.
     */
    private void removeMessage(MarqueeItem item, final int index, final View view) {
        Logger.debug(logTag, "删除的小黄条----" + item.content);
        if (marqueeListener != null) {
            marqueeListener.onClose(item, index);
        }
        // Only items whose index tag is 0 count as unread. The mark-read request runs
        // asynchronously and its result is only logged, so removal does not wait for it.
        if (item.isUnread()) {//如果是未读消息
            new UserLoader().markMessage(item.msgId).subscribe(new NextObserver<BaseResponse<Object>>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(BaseResponse<Object> result) {
                    super.onNext(result);
                    if (result.isSuccess()) {
                        Logger.debug(logTag, "消息已读---" + item.content + "--" + item.msgId);
                    }
                }
            });
        }

        // The view and the list entry are removed together to keep positions aligned. A failure is
        // logged with the child count and does not stop the button update below.
        try {
            marqueeView.removeViewAt(index);
            marqueeList.remove(index);
        } catch (Exception e) {
            Logger.error(logTag, e);
            Logger.warn(logTag, marqueeView == null ? "小黄条控件为空" : "小黄条数量：" + marqueeView.getChildCount() + " 删除位置:" + index);
        }
        // With one item left, flipping stops so it stays on screen. The buttons move on to the item
        // now shown.
        if (marqueeList.size() == 0) {
            hideMarquee();
        } else {
            if (marqueeList.size() == 1) {
                marqueeView.stopFlipping();
            }
            updateButtons(marqueeView.getDisplayedChild());
        }
    }

    private static void doNothing() {
    }

    /**
     * Shrinks the view vertically and fades it over 300 ms, then sets it GONE. This leaves scaleY
     * and alpha at 0, so showMarquee and showNetNotice animate both back to 1. A
     * ViewPropertyAnimator keeps its listener for later animations, so each caller sets its own.
     */
    private void animateHide(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        view.animate().setDuration(300).scaleY(0F)
                .alpha(0F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Returns the content of the longest item, the first one on ties, or an empty string when the
     * list is empty.
     */
    private String getMaxLength() {
        String cmpString = "";
        if ((marqueeList != null) && (marqueeList.size() > 0)) {
            int max = 0;
            for (int i = 1; i < marqueeList.size(); i++) {
                if (marqueeList.get(i).content.length() > marqueeList.get(max).content.length()) {
                    max = i;
                }
            }
            cmpString = marqueeList.get(max).content;
        }
        return cmpString;
    }

    private void onItemClicked(TextView textView, MarqueeItem marqueeItem, int pos) {
        handleItemClick(pos);
    }

    /**
     * getContext() must be an Activity because it is cast for the dialog helper; the app name is
     * filled into the no_net_msg text.
     */
    private void showNoNetworkDialog(View v) {
        DialogHelper.showDialog((Activity) getContext(), getContext().getString(R.string.no_net_title), String.format(getContext().getString(R.string.no_net_msg), getContext().getString(R.string.app_name)), getContext().getString(R.string.go_setting), () -> openSystemSettings(), getContext().getString(R.string.i_know), () -> doNothing(), false);

    }

    private void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        getContext().startActivity(intent);
    }

    /**
     * The info button acts on whichever item is shown when it is tapped.
     */
    private void onInfoClicked(View v) {
        int pos = marqueeView.getDisplayedChild();
        handleItemClick(pos);
    }

    /**
     * pos must be a valid index into marqueeList. clickResult 3 opens the strategy's jump URL, and
     * 2 shows its content in a dialog capped at 10 visible lines that scroll. Any other value only
     * notifies the listener, which is called in every case, including items without a strategy.
     */
    private void handleItemClick(int pos) {
        if (marqueeList == null || marqueeList.isEmpty()) {
            return;
        }

        MarqueeItem item = marqueeList.get(pos);
        if (item != null && item.strategy != null) {
            if (item.strategy.getClickResult() == 3) {
                LinkOpener.open(getContext(), item.strategy.getJumpPageUrl());
            } else if (item.strategy.getClickResult() == 2) {
                String content = item.getStrategy().getContent();
                if (content == null) {
                    content = "";
                }
                CommonDialog dialog = DialogHelper.buildDialog((Activity) getContext(), "", content, null, null, null,
                        null, 0, true, Gravity.START);
                dialog.getMessageView().setMaxLines(10);
                dialog.getMessageView().setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
        if (marqueeListener != null) {
            marqueeListener.onClick(item, pos);
        }
    }

    private void onCloseClicked(View v) {
        closeNetNotice();
    }

    /**
     * Wires both parts of the inflated layout. The network row's text opens the no-network dialog
     * and its close icon calls closeNetNotice. The marquee gets the item factory, a 5 s flip
     * interval, and click and page listeners.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_notification_bar, this);

        netNoticeView = findViewById(R.id.ll_notification);
        findViewById(R.id.tv_network_notice).setOnClickListener(this::showNoNetworkDialog);
        netNoticeView.findViewById(R.id.mCloseIv).setOnClickListener(this::onCloseClicked);

        marqueeContainer = (ViewGroup) findViewById(R.id.ll_marquee);
        marqueeView = (com.gongwen.marqueen.MarqueeView) findViewById(R.id.marquee_view);
        marqueeCloseButton = findViewById(R.id.iv_marquee_close);
        marqueeInfoButton = findViewById(R.id.iv_marquee_info);
        marqueeInfoButton.setOnClickListener(this::onInfoClicked);
        nextButton = findViewById(R.id.iv_marquee_next);
        marqueeAdapter = new MarqueeFactory<TextView, MarqueeItem>(getContext()) {
            @Override
            public TextView generateMarqueeItemView(MarqueeItem item) {
                TextView view = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.marquee_notification, null);
                view.setText(HtmlCompat.fromHtml(item.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                Integer lines = 1;
                view.setLines(lines == null ? NotificationBar.this.marqueeMaxLines : lines);
                if (NotificationBar.this.marqueeList.size() == 1) {
                    view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    view.setSingleLine();
                    view.setHorizontallyScrolling(true);
                    view.setMarqueeRepeatLimit(-1);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                } else {
                    view.setEllipsize(TextUtils.TruncateAt.END);
                }
                return view;
            }
        };
        marqueeView.setMarqueeFactory(marqueeAdapter);
        marqueeView.setFlipInterval(5000);
        marqueeView.setOnItemClickListener(this::onItemClicked);
        // Keeps the close and info buttons in step with the item being shown.
        marqueeView.setOnPageChangedListener(new ItemEventListener<TextView, MarqueeItem>() {
            @Override
            public void onItemBind(TextView disPlayView, MarqueeItem marqueeItem, int pos) {

                updateButtons(pos);
            }

            @Override
            public void onItemClick(TextView textView, MarqueeItem marqueeItem, int i) {

            }
        });
    }

    /**
     * Positions outside the list are ignored, and items without a strategy leave the buttons as
     * they were. The close listener captures this item and position, so it is rebound on each page
     * change and after each removal. The info button appears for clickResult 2 or 3, the values
     * handleItemClick acts on; the next button is always hidden.
     */
    private void updateButtons(final int i) {
        if (i < 0 || i >= marqueeList.size()) {
            return;
        }
        final MarqueeItem item = marqueeList.get(i);
        if (item != null && item.strategy != null) {
            if (item.strategy.getClickClose() == 1) {//可以关闭
                marqueeCloseButton.setVisibility(VISIBLE);
                marqueeCloseButton.setClickable(true);
                marqueeCloseButton
                        .setOnClickListener((v) -> removeMessage(item, i, v));
            } else {
                marqueeCloseButton.setVisibility(GONE);
                marqueeCloseButton.setClickable(false);
            }
            nextButton.setVisibility(GONE);
            if (item.strategy.getClickResult() == 2 || item.strategy.getClickResult() == 3) {//有详情按钮
                marqueeInfoButton.setVisibility(VISIBLE);
            } else {
                marqueeInfoButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 刷新小黄条
     */
    public void refreshMarquee() {
        // Hands the same list to the adapter again so the views reflect changes made to it from
        // outside.
        marqueeAdapter.setData(marqueeList);
    }

    /**
     * 追加小黄条消息
     */
    public void appendMessages(List<MessageResponse.ResponseMessage> responseMessages, int index) {
        // If items are already shown, new messages are appended without touching visibility or
        // flipping. If there are none, setMessages replaces the list and shows or hides the bar.
        // Each message gets the same index tag, and tag 0 marks it unread.
        if (marqueeList.size() > 0) {
            if (responseMessages != null && responseMessages.size() > 0) {
                List<MarqueeItem> list = new ArrayList<>();
                for (MessageResponse.ResponseMessage res : responseMessages) {
                    MarqueeItem m = new MarqueeItem();
                    m.setMsgId(res.getMsgId());
                    m.setTitle(res.getTitle());
                    m.setContent(res.getContent());
                    m.setIndex(index);
                    m.setStrategy(res.getCustomContent());
                    list.add(m);
                }
                appendMarqueeData(list);
            }
        } else {
            setMessages(responseMessages, index);
        }

    }

    public void hideMarquee() {
        animateHide(marqueeContainer);
    }

    public List<MarqueeItem> getMarqueeList() {
        return marqueeList;
    }

    public ViewGroup getMarqueeNotification() {
        return marqueeContainer;
    }

    public void showNetNotice() {
        // Restores the scale and alpha that animateHide left at 0; the 1 ms animation makes the
        // row visible in its end callback, while the marquee is hidden at once.
        netNoticeView.animate().scaleY(1F).alpha(1F)
                .setDuration(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        netNoticeView.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        marqueeContainer.setVisibility(GONE);
    }

    /**
     * A null list is ignored; the whole list, old items included, is handed to the adapter again.
     */
    public void appendMarqueeData(List<MarqueeItem> list) {
        if (list != null) {
            marqueeList.addAll(list);
            marqueeAdapter.setData(marqueeList);
        }
    }

    public void pauseMarquee() {
        marqueeView.stopFlipping();
    }

    /**
     * please make sure that you have the data be set
     */
    public void showMarquee() {
        marqueeView.stopFlipping();
        if (marqueeList.size() > 0) {
            marqueeContainer.animate().scaleY(1F).alpha(1F)
                    .setDuration(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The container only becomes visible if the network is available when
                            // the animation ends, while the network row is hidden either way.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                marqueeContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }).start();
            netNoticeView.setVisibility(GONE);
            // Several items flip, and the page listener updates the buttons; a single item stays
            // in place, so its buttons are set here directly.
            if (marqueeList.size() > 1) {
                marqueeView.startFlipping();
            } else {
                updateButtons(0);
                marqueeView.stopFlipping();
            }
        } else {
            hideMarquee();
        }

    }

    /**
     * positon is matched against each item's index tag, not a list position, so every item
     * carrying that tag is removed. The iterator's remove keeps the loop valid while deleting. An
     * empty result hides the marquee at once, without animation.
     */
    public void removeMessagesById(int positon) {
        if (marqueeList != null) {
            Iterator<MarqueeItem> it = marqueeList.iterator();
            while (it.hasNext()) {
                MarqueeItem item = it.next();
                if (item.index == positon) {
                    it.remove();
                }
            }
            // copy: setMarqueeDataList clears marqueeList before adding the given items
            setMarqueeDataList(new ArrayList<>(marqueeList));
            if (marqueeList.size() == 0) {
                hideMarqueeView();
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // called from the View constructor before the views are inflated
        if (marqueeContainer != null) {
            marqueeContainer.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Unlike setBackground, these two overrides assume marqueeContainer is already set, so
        // they must not run before initViews.
        super.setBackgroundColor(color);
        marqueeContainer.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        marqueeContainer.setBackgroundResource(resid);
    }

    /**
     * Replaces the contents in place rather than the list object, so references obtained from
     * getMarqueeList stay current.
     */
    public void setMarqueeDataList(List<MarqueeItem> list) {
        if (list != null) {
            marqueeList.clear();
            marqueeList.addAll(list);
            marqueeAdapter.setData(marqueeList);
        }
    }

    /**
     * Uses index tag 0, so all of these messages count as unread.
     */
    public void setMarqueeDatasList(List<MessageResponse.ResponseMessage> list) {
        setMessages(list, 0);
    }

    public void setMarqueeMaxLine(int text) {
        if (text > 0) {
            marqueeMaxLines = 1;
        }
    }

    public void setMarqueeNotificationBgColor(int color) {
        marqueeContainer.setBackgroundColor(color);
    }

    public void setNetNotificationBgColor(int color) {
        netNoticeView.setBackgroundColor(color);
    }

    public void setOnMarqueeListener(MarqueeListener marqueeListener) {
        this.marqueeListener = marqueeListener;
    }

    /**
     * Hides at once and stops flipping, whereas hideMarquee animates and leaves flipping running.
     */
    public void hideMarqueeView() {
        marqueeContainer.setVisibility(View.GONE);
        marqueeView.stopFlipping();
    }

    /**
     * Empties both the list and the adapter before hiding.
     */
    public void clearMarquee() {
        marqueeList.clear();
        marqueeAdapter.setData(marqueeList);
        hideMarqueeView();
    }

    public void closeNetNotice() {
        //关闭网络异常提示之后，如果有小黄条数据，自动显示小黄条
        animateHide(netNoticeView);
        if (marqueeList.size() > 0) {
            showMarquee();
        }
    }

    /**
     * Replaces the list and shows the marquee. For null or empty input it only animates the bar
     * away and keeps the previous items in marqueeList.
     */
    public void setMessages(List<MessageResponse.ResponseMessage> responseMessages, final int index) {
        if (responseMessages != null && responseMessages.size() > 0) {
            List<MarqueeItem> list = new ArrayList<>();
            for (MessageResponse.ResponseMessage res : responseMessages) {
                MarqueeItem m = new MarqueeItem();
                m.setMsgId(res.getMsgId());
                m.setTitle(res.getTitle());
                m.setContent(res.getContent());
                m.setIndex(index);
                m.setStrategy(res.getCustomContent());
                list.add(m);
            }
            setMarqueeDataList(list);
            showMarquee();
        } else {
            hideMarquee();
        }
    }

    /**
     * T is chosen by the caller; this bar passes MarqueeItem objects. Both methods default to
     * no-ops, so a listener can implement just one of them.
     */
    public interface MarqueeListener<T> {
        default void onClick(T t, int position) {
        }

        default void onClose(T t, int position) {
        }
    }

    /**
     * One marquee entry. index is a group tag set by the caller, not a list position;
     * removeMessagesById and isUnread read it.
     */
    public static class MarqueeItem {
        //消息id
        private String msgId;
        private String title;
        private String content;
        //自定义处理
        private MessageStrategy strategy;
        private int index = 0;

        public MessageStrategy getStrategy() {
            return strategy;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setStrategy(MessageStrategy strategy) {
            this.strategy = strategy;
        }

        public boolean isUnread() {
            return getIndex() == 0;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIndex() {
            return index;
        }

        public String getContent() {
            return content;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
