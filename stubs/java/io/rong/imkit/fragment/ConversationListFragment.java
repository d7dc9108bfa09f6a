// Stand-in for the RongCloud IM SDK: the list of the user's conversations, newest first, with
// name, last message and unread count; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Shows each conversation as two plain text lines, with no portrait, time or long-press menu,
 * unlike RongCloud's list.
 */
public class ConversationListFragment extends Fragment {
    private ArrayAdapter<Conversation> adapter;
    private final Runnable reload = this::loadConversations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = view.findViewById(R.id.rc_list);
        list.setEmptyView(view.findViewById(R.id.rc_empty));
        adapter = new ArrayAdapter<Conversation>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                int unread = conversation.getUnreadMessageCount();
                ((TextView) row.findViewById(android.R.id.text1)).setText(title(conversation) + (unread > 0 ? " (" + unread + ")" : ""));
                Message latest = conversation.getLatestMessage();
                ((TextView) row.findViewById(android.R.id.text2)).setText(latest == null ? "" : latest.getContent().getSummary());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Conversation conversation = adapter.getItem(position);
            // Every row opens a private chat whatever the conversation's type, where RongCloud
            // opens each conversation with its own type.
            RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), title(conversation));
        });
        return view;
    }

    private static String title(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return info != null ? info.getName() : conversation.getTargetId();
    }

    /** Reads the conversations again from RongIM (no-op before the view exists). */
    protected void loadConversations() {
        if (adapter == null) return;
        List<Conversation> conversations = RongIM.getInstance().getConversationList();
        Collections.sort(conversations, (a, b) -> Long.compare(time(b), time(a)));
        adapter.clear();
        adapter.addAll(conversations);
    }

    private static long time(Conversation conversation) {
        Message latest = conversation.getLatestMessage();
        return latest == null ? 0 : latest.getSentTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addChangeListener(reload);
        loadConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeChangeListener(reload);
    }
}
