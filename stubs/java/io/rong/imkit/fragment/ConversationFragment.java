// Stand-in for the RongCloud IM SDK: the conversation screen. The target comes from the hosting
// activity's intent data (rong://<package>/conversation/<type>?targetId=..); shows the conversation's
// messages (through registered item providers) and sends typed text.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Rows here are built in code with only a name and a body, with no portrait or read receipt, and
 * the input offers no plugins or emoji board, unlike RongCloud's screen.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ArrayAdapter<Message> adapter;
    private final Runnable reload = this::reload;

    public String getTargetId() { return targetId; }

    protected <T extends View> T findViewById(View view, int id) { return view.findViewById(id); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        targetId = data.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.ROOT));

        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        ListView list = findViewById(view, R.id.rc_list);
        adapter = new ArrayAdapter<Message>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageView(getItem(position), position);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Message message = adapter.getItem(position);
            MessageItemProvider<MessageContent> provider = RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
            if (provider != null) provider.onItemClick(((ViewGroup) row).getChildAt(1), position, message.getContent(), new UIMessage(message));
        });

        EditText input = findViewById(view, R.id.rc_edit_text);
        findViewById(view, R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) return;
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
            input.setText("");
        });
        return view;
    }

    /** A row: the sender's name (and a failure mark) above the body drawn by its provider. */
    private View messageView(Message message, int position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 12, 24, 12);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        row.setGravity(sent ? Gravity.END : Gravity.START);

        MessageContent content = message.getContent();
        UserInfo sender = content.getUserInfo() != null ? content.getUserInfo()
                : sent ? null : RongIM.getInstance().getUserInfo(message.getTargetId());
        TextView name = new TextView(getContext());
        name.setText((sender != null ? sender.getName() : sent ? "我" : message.getTargetId())
                + (message.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : ""));
        row.addView(name);

        MessageItemProvider<MessageContent> provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        View body;
        if (provider != null) {
            body = provider.newView(getContext(), row);
            provider.bindView(body, position, content, new UIMessage(message));
        } else {
            body = new TextView(getContext());
            ((TextView) body).setText(content.getSummary());
        }
        row.addView(body);
        return row;
    }

    /** Shows the stored messages; everything shown counts as read. */
    private void reload() {
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        adapter.clear();
        adapter.addAll(RongIM.getInstance().getMessages(conversationType, targetId));
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addChangeListener(reload);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeChangeListener(reload);
    }
}
