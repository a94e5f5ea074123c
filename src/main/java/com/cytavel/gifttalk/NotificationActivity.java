/*
 * Lists the notifications from GET v1 /notifications as two-line rows showing the title and the
 * content. The request runs on every onStart, and each result replaces the whole list, so
 * returning to the screen reloads it.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.List;

/**
 * The signed-in user's notifications; the server marks them read as it lists them.
 */
public class NotificationActivity extends BaseActivity {

    private ArrayAdapter<Notification> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getYaActionBar().setTitle(R.string.page_title_notification);
        // simple_list_item_2 with text1 as the field: super.getView first writes each item's
        // toString into text1, and the override then replaces it with the title and fills text2
        // with the content.
        mAdapter = new ArrayAdapter<Notification>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
                return view;
            }
        };
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Executed after super.onStart, which has already started the Jackson manager the request
        // needs.
        getJacksonSpiceManager().execute(new NotificationsRequest(), new RequestListener<Notifications>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(NotificationActivity.this, R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(Notifications notifications) {
                // Clearing first makes each reload replace the rows instead of adding duplicates.
                mAdapter.clear();
                mAdapter.addAll(notifications.data);
            }
        });
    }

    /**
     * GET v1 /notifications → {"data": [notification]}.
     */
    static class NotificationsRequest extends SpringAndroidSpiceRequest<Notifications> {
        /**
         * Passing Notifications.class tells RoboSpice the result type.
         */
        NotificationsRequest() {
            super(Notifications.class);
        }

        @Override
        public Notifications loadDataFromNetwork() throws Exception {
            // The RestTemplate fetches the built URI and maps the JSON body onto Notifications,
            // whose data field holds the list.
            return getRestTemplate().getForObject(Api.v1().path("notifications").buildURI(), Notifications.class);
        }
    }

    /**
     * A concrete subclass fixes the generic type, because a class literal cannot carry
     * List<Notification> for the JSON mapper to read.
     */
    public static class Notifications extends ApiResponse<List<Notification>> {
    }
}
