/*
 * Extends BaseFragment with its own copy of the container setup that also wires a back button and
 * a centered title. When getContentLayoutId is positive, onCreateView inflates the container,
 * binds it, fills it through initViews and calls onContentReady. It does this without
 * BaseFragment.onCreateView, so BaseFragment's own view fields stay unset. Subclasses must
 * override getContentLayoutId and hasTitleBar. showBackButton and setTitle work only after
 * onCreateView has filled the views. Visibility tracking still comes from BaseFragment through the
 * super calls.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synb.topspeed.R;

public class TitleBarFragment extends BaseFragment implements View.OnClickListener {
    protected String tagLabel = "";
    /**
     * The context given to onAttach; null before attach and again after detach.
     */
    protected Context hostContext;
    private LinearLayout containerLayout;
    private View fragmentView;
    private Unbinder bindingHandle;
    private RelativeLayout titleBarView;
    private RelativeLayout backButton;
    private ImageView backIcon;
    private TextView titleText;

    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    public void onClick(View v) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tagLabel = getClass().getSimpleName();
    }

    protected void onPrepareView() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onPrepareView();
        // A non-positive id falls through to BaseFragment.onCreateView, which reads the same
        // overridden id and defers further up.
        if (getContentLayoutId() > 0) {
            this.fragmentView = inflater.inflate(R.layout.base_content_container, null);
            // Kept in bindingHandle rather than BaseFragment's unbinder, so this class releases it
            // itself.
            this.bindingHandle = ButterKnife.bind(this.fragmentView);
            initViews(this.fragmentView);
            onContentReady(this.fragmentView);
            return this.fragmentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.containerLayout = view.findViewById(R.id.ll_content_container);
        this.titleBarView = view.findViewById(R.id.rl_title_bar);
        this.backButton = view.findViewById(R.id.rl_title_back_left);
        this.backIcon = view.findViewById(R.id.iv_title_back_left);
        this.titleText = view.findViewById(R.id.tv_title_center);
        // The back button starts hidden unless hasBackButton returns true; showBackButton can
        // reveal it later.
        if (!hasBackButton()) {
            this.backButton.setVisibility(View.GONE);
        }
        if (!hasTitleBar()) {
            this.titleBarView.setVisibility(View.GONE);
        }
        if (getContentLayoutId() > 0) {
            // MATCH_PARENT is given explicitly because the content is inflated without a parent.
            this.containerLayout.addView(inflater.inflate(getContentLayoutId(), null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private String getTitleTag() {
        return TextUtils.isEmpty(this.tagLabel) ? getClass().getSimpleName() : this.tagLabel;
    }

    public boolean hasBackButton() {
        return false;
    }

    public void showBackButton(int resId, View.OnClickListener listener) {
        // The resource becomes the icon's background, not its image. backIcon is null until
        // initViews runs, so calling this earlier throws.
        this.backIcon.setBackgroundDrawable(getResources().getDrawable(resId));
        this.backButton.setOnClickListener(listener);
        this.backButton.setVisibility(View.VISIBLE);
    }

    protected void onContentReady(View contentView) {
    }

    public void onDestroyView() {
        // BaseFragment's unbinder is null on this path, so only bindingHandle needs releasing.
        super.onDestroyView();
        if (this.bindingHandle != null) {
            this.bindingHandle.unbind();
        }
    }

    public void onDetach() {
        super.onDetach();
        // Cleared so the field doesn't hold the context past detachment.
        this.hostContext = null;
    }

    public void onPause() {
        // BaseFragment.onPause keeps the visibility state and reports each loss once.
        super.onPause();
        if (TextUtils.isEmpty(getTitleText())) {
            getTitleTag();
        }
    }

    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(getTitleText())) {
            getTitleTag();
        }
    }

    /**
     * Empty hooks for subclasses; BaseFragment calls them when visibility changes.
     */
    protected void onVisibilityGained() {
    }

    protected void onVisibilityLost() {
    }

    // 子类必须重写
    protected int getContentLayoutId() {
        // throw null raises NullPointerException, so onCreateView fails in any subclass that
        // doesn't override this.
        throw null;
    }

    protected String getTitleText() {
        return null;
    }

    // 子类必须重写
    public boolean hasTitleBar() {
        // Called from initViews, so the container path throws NullPointerException unless a
        // subclass overrides it.
        throw null;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // BaseFragment has already updated its visibility flags and fired any hook by the time
        // this returns.
        super.setUserVisibleHint(isVisibleToUser);
        if (TextUtils.isEmpty(getTitleText())) {
            getTitleTag();
        }
    }

    public void setTitle(String title) {
        // titleText is set by initViews and is valid only once onCreateView took the container
        // path.
        this.titleText.setText(title);
    }
}
