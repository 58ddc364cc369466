/*
 * Shows a web page in a WebView with JavaScript enabled. The URL is passed to newInstance as the
 * pageUrl argument and read back in onCreate, before the view is built. Load errors appear as a
 * short toast with the error description. The host activity must implement KybTabListener, which
 * onAttach checks; the listener has no methods and is cleared on detach.
 */
package com.ralvivia.bike.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvivia.bike.R;

public class KybTabFragment extends Fragment {

    private String pageUrl;
    private KybTabListener listener;
    private WebView webView;

    public KybTabFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory instead of the bare constructor, because arguments are kept when the
     * fragment is recreated, while the empty constructor alone supplies no pageUrl.
     */
    public static KybTabFragment newInstance(String content) {
        KybTabFragment fragment = new KybTabFragment();
        Bundle args = new Bundle();
        args.putString("pageUrl", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageUrl = getArguments().getString("pageUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_kybtab, container, false);
        webView = (WebView) rootView.findViewById(R.id.kyb_tab_webview);

        webView.getSettings().setJavaScriptEnabled(true);// To work javascript..
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast uses getActivity() as its context and shows the raw description text.
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
        });

        webView.loadUrl(pageUrl);

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // that explains the need, instead of failing later.
            listener = (KybTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKYBTabFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface KybTabListener {
    }

}
