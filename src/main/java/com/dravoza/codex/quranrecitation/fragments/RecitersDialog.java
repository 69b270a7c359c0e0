/*
 * Shows a full-screen dialog that downloads a JSON list of reciters, displays their names and
 * reports the chosen one. onCreateView starts the request. The response is parsed into Reciter
 * objects, kept in reciterList and Manager, and bound to the list. A pick is saved as Gson JSON
 * through PreferenceHelper and passed to the listener. setValues must be called before the
 * response arrives, because its context and listener are used in the callbacks.
 */
package com.dravoza.codex.quranrecitation.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravoza.codex.quranrecitation.Manager;
import com.dravoza.codex.quranrecitation.PreferenceHelper;
import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.VolleyClass;
import com.dravoza.codex.quranrecitation.domain.Reciter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecitersDialog extends DialogFragment {

    private ListView lvRecituesit;
    private ReciterClickListener mListener;
    private Context mContext;
    private ArrayList<Reciter> reciterList;
    private Gson gson;

    /**
     * Supplies the context used for the adapter and the toasts, and the listener that is told of a
     * pick.
     */
    public void setValues(Context context,ReciterClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close it. It closes only after a pick, a failed request or a
        // response that is not a list of reciters.
        getDialog().setCancelable(false);

        View view = inflater.inflate(R.layout.reciters_dialog, container, false);

        // The list is reset on each view creation, so each request starts from empty.
        reciterList = new ArrayList<>();
        lvRecituesit = (ListView) view.findViewById(R.id.lvRecituesit);

        gson = new Gson();
        getJsonURL();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The size is set in onStart, once the dialog window exists, so that the dialog fills
            // the screen.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    public interface ReciterClickListener {
        void onReciterClick(Reciter selectedReciter, int selectedPosition);
    }

    private void getJsonURL() {
        String URL = "http://mp3quran.net/api/_english.json";
        VolleyClass.getInstance(getActivity()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object with a "reciters" array; anything else throws
                    // JSONException, which shows the failure toast and closes the dialog.
                    JSONArray jsonArray = jsonObject.getJSONArray("reciters");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        // Each array element is turned into a Reciter through its JSONObject
                        // constructor.
                        Reciter reciter = new Reciter(o);
                        reciterList.add(reciter);
                    }

                    Manager.getInstance().setReciters(reciterList);

                    // Names appear in the same order as reciterList.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, getNames());
                    lvRecituesit.setAdapter(adapter);

                    lvRecituesit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The reciter is found by name, not by position, so if two reciters
                            // share a name the first match is used; the position passed on is the
                            // row index.
                            String reciterString = (String) parent.getItemAtPosition(position);
                            Reciter reciter = getReciterByName(reciterString);
                            // The whole Reciter is serialized with Gson so it can be stored as a
                            // single preference string.
                            String reciterGson = gson.toJson(reciter);
                            PreferenceHelper.setSelectedReciter(mContext, reciterGson);
                            mListener.onReciterClick(reciter, position);
                            getDialog().dismiss();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.fail_to_get_reciters, Toast.LENGTH_LONG).show();
                    getDialog().dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors show the same message as a malformed response and
                // close the dialog.
                Toast.makeText(mContext, R.string.fail_to_get_reciters, Toast.LENGTH_LONG).show();
                getDialog().dismiss();

            }
        });

        VolleyClass.getInstance(getActivity()).addToRequestQueue(request);

    }

    /**
     * Returns one name per reciter, in list order.
     */
    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Reciter s : reciterList) {
            names.add(s.getName());
        }
        return names;
    }

    /**
     * Does a linear search by exact name and returns null when no reciter matches.
     */
    public Reciter getReciterByName(String name) {
        for (Reciter reciter : reciterList) {
            if (reciter.getName().equals(name)) {
                return reciter;
            }
        }
        return null;
    }

}
