/*
 * Wraps a single content child in a frame that shows one of four views: the content, a loading
 * view, or one of two error views that each carry a message and a retry button. The state views
 * are inflated from layout ids the first time a state needs them and are added as extra children.
 * Any other child goes through a content check that allows only one. setState hides the previous
 * state's view and shows the next one, and nothing switches until a content view exists. Texts,
 * layout ids and the current state live in one ViewState, which is parcelled inside SavedState so
 * they survive recreation.
 */
package be.bravinix.app.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.bravinix.app.android.R;
import be.bravinix.app.android.errors.ErrorCode;

public class MultiStateView extends FrameLayout {

    /**
     * Each constant carries an int value, so a state can be looked up by integer through
     * fromValue.
     */
    public enum State {
        CONTENT(0),
        LOADING(1),
        ERROR_NETWORK(2),
        ERROR_GENERAL(3);

        /**
         * The static block below fills this once from values(), so each constant is found by its
         * value without scanning the enum.
         */
        private static final SparseArray<State> statesByValue = new SparseArray<>();

        static {
            for (final State state : State.values()) {
                statesByValue.put(state.value, state);
            }
        }

        public final int value;

        State(int value) {
            this.value = value;
        }

        /**
         * Negative values give null at once. A non-negative value with no constant, such as 7,
         * also gives null because the SparseArray lookup misses.
         */
        public static State fromValue(int value) {
            if (value >= 0)
                return statesByValue.get(value);
            return null;
        }
    }

    /**
     * Holds every setting that must survive recreation and starts at CONTENT. Because the field is
     * final, restoring copies the saved fields into this object instead of replacing it.
     */
    private final ViewState viewState = new ViewState(State.CONTENT);
    /**
     * The one non-state child, set through the addView overrides, which refuse a second, different
     * view.
     */
    private View contentView;
    private View generalErrorView;
    /**
     * Kept so that error views inflated after the listener was set still get it on their retry
     * buttons.
     */
    private OnClickListener tapToRetryListener;
    private View networkErrorView;
    private View loadingView;

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaults();
    }

    private void addContentView(View view) {
        // Re-adding the same view passes this check, and only a second, distinct non-state child
        // is rejected.
        if (contentView != null && contentView != view) {
            throw new IllegalStateException("Can't add more than one view to MultiStateView");
        }

        setContentView(view);
    }

    private void setDefaults() {
        // Both error states inflate the same view_error layout, but each gets its own inflated
        // instance and its own title string.
        setLoadingLayoutResourceId(R.layout.view_loading);
        setGeneralErrorLayoutResourceId(R.layout.view_error);
        setNetworkErrorLayoutResourceId(R.layout.view_error);

        setTapToRetryString(getContext().getString(R.string.general_error_retry));
    }

    private boolean isStateView(View view) {
        // Compares by identity against the state views. A view that is still null can't match,
        // which is why the getters assign the field before calling addView.
        return view == networkErrorView || view == generalErrorView || view == loadingView;
    }

    private void setGeneralErrorLayoutResourceId(int resId) {
        viewState.generalErrorLayoutResourceId = resId;
    }

    /**
     * The label is updated too if the general error view has already been inflated, so a new code
     * shows while that view is up.
     */
    private void setGeneralErrorTitleString(String text) {
        viewState.generalErrorTitleString = text;

        if (generalErrorView != null) {
            ((TextView) generalErrorView.findViewById(R.id.tvErrorMessage)).setText(text);
        }
    }

    private void setNetworkErrorLayoutResourceId(int resId) {
        viewState.networkErrorLayoutResourceId = resId;
    }

    private void setNetworkErrorTitleString(String text) {
        // This value is only stored. The network error label is written when that view is first
        // inflated, and setState refreshes only the general error label, so a later change here
        // does not appear on an already inflated network view.
        viewState.networkErrorTitleString = text;
    }

    private void setState(int stateId) {
        // An id with no State, say 7, maps to null. setState then hides the current view, shows
        // nothing and stores null.
        setState(State.fromValue(stateId));
    }

    private void setTapToRetryString(String text) {
        viewState.tapToRetryString = text;
    }

    /**
     * Copies the saved fields one by one into the final viewState, the state last so that its view
     * shows the restored texts. setState returns early if the saved state equals the current one.
     */
    private void setViewState(ViewState viewState) {
        setTapToRetryString(viewState.tapToRetryString);
        setGeneralErrorTitleString(viewState.generalErrorTitleString);
        setNetworkErrorTitleString(viewState.networkErrorTitleString);
        setGeneralErrorLayoutResourceId(viewState.generalErrorLayoutResourceId);
        setNetworkErrorLayoutResourceId(viewState.networkErrorLayoutResourceId);
        setLoadingLayoutResourceId(viewState.loadingLayoutResourceId);
        // This is applied after the general title, so if the general error view is already
        // inflated, its label ends up showing this custom string, which may be null.
        setCustomErrorString(viewState.customErrorString);
        setState(viewState.state);
    }

    @Override
    public void addView(View child) {
        // Any child that is not one of the three state views is treated as the content view, and
        // the four overloads below apply the same check before delegating to FrameLayout.
        // ViewGroup's overloads call one another, so the check can run several times for one
        // child. The later runs pass because the view is already the content view.
        if (!isStateView(child)) {
            addContentView(child);
        }

        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!isStateView(child)) {
            addContentView(child);
        }

        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!isStateView(child)) {
            addContentView(child);
        }

        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!isStateView(child)) {
            addContentView(child);
        }

        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!isStateView(child)) {
            addContentView(child);
        }

        super.addView(child, params);
    }

    public View getViewForState(State state) {
        // A null state has no view; setState(int) with an unknown id can produce one.
        if (state == null) {
            return null;
        }

        // Asking for a view inflates it and adds it as a child on first use, so this lookup has
        // that side effect for the three non-content states.
        switch (state) {
            case CONTENT:
                return getContentView();
            case LOADING:
                return getLoadingView();
            case ERROR_NETWORK:
                return getNetworkErrorView();
            case ERROR_GENERAL:
                return getGeneralErrorView();
        }

        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean canScrollVertically(int direction) {
        // The frame's own answer comes first. Otherwise only the content view decides, and only
        // while CONTENT is shown, so loading and error screens report that they cannot scroll.
        if (super.canScrollVertically(direction)) {
            return true;
        }

        if (getState() == State.CONTENT && contentView != null) {
            return contentView.canScrollVertically(direction);
        }

        return false;
    }

    public View getContentView() {
        return contentView;
    }

    public String getGeneralErrorTitleString() {
        return viewState.generalErrorTitleString;
    }

    public View getGeneralErrorView() {
        if (generalErrorView == null) {
            // Inflated with no root, so the layout's own layout_ attributes are not applied and
            // the frame's default params are used when it is added.
            generalErrorView = inflate(getContext(), viewState.generalErrorLayoutResourceId, null);
            ((TextView) generalErrorView.findViewById(R.id.tvErrorMessage)).setText(getGeneralErrorTitleString());
            Button tapToRetryButton = generalErrorView.findViewById(R.id.btnRetry);
            tapToRetryButton.setText(getTapToRetryString());
            tapToRetryButton.setOnClickListener(tapToRetryListener);
            // The field is assigned before addView, so isStateView recognises this view and does
            // not take it as a second content view.
            addView(generalErrorView);
        }

        return generalErrorView;
    }

    public int getLoadingLayoutResourceId() {
        return viewState.loadingLayoutResourceId;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(getContext(), viewState.loadingLayoutResourceId, null);
            addView(loadingView);
        }

        return loadingView;
    }

    public String getNetworkErrorTitleString() {
        return viewState.networkErrorTitleString;
    }

    public View getNetworkErrorView() {
        if (networkErrorView == null) {
            networkErrorView = inflate(getContext(), viewState.networkErrorLayoutResourceId, null);
            ((TextView) networkErrorView.findViewById(R.id.tvErrorMessage)).setText(getNetworkErrorTitleString());
            Button tapToRetryButton = networkErrorView.findViewById(R.id.btnRetry);
            tapToRetryButton.setText(getTapToRetryString());
            tapToRetryButton.setOnClickListener(tapToRetryListener);
            addView(networkErrorView);
        }

        return networkErrorView;
    }

    public State getState() {
        // Callers never see null here. A null stored state is reported as CONTENT even though the
        // content view was hidden when that null was set.
        return viewState.state == null ? State.CONTENT : viewState.state;
    }

    public String getTapToRetryString() {
        return viewState.tapToRetryString;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only this class's own SavedState is unpacked. The superclass then receives the inner
        // super state, or the unchanged Parcelable when it is of another type.
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            setViewState(savedState.viewState);
            state = savedState.getSuperState();
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        // The live viewState object is stored, not a snapshot, and its fields are read when the
        // SavedState is written to a parcel.
        savedState.viewState = viewState;

        return savedState;
    }

    public void setContentView(View view) {
        contentView = view;
        setState(viewState.state);
    }

    public void setCustomErrorString(String error) {
        // Writes straight to the general error label if that view exists. A later setErrorState or
        // a switch into ERROR_GENERAL overwrites it there with the title string.
        viewState.customErrorString = error;

        if (generalErrorView != null) {
            TextView tvErrorMessage = generalErrorView.findViewById(R.id.tvErrorMessage);

            if (tvErrorMessage != null) {
                tvErrorMessage.setText(error);
            }
        }
    }

    public void setErrorState(ErrorCode errorCode) {
        State state = State.ERROR_GENERAL;

        // A null errorCode makes this switch throw NullPointerException. Only
        // GENERAL_NO_CONNECTION selects the network state with the fixed no-internet message, and
        // every other code shows the general error with its code put into the format string.
        switch (errorCode) {
            case GENERAL_NO_CONNECTION:
                setNetworkErrorTitleString(getContext().getString(R.string.general_error_no_internet_message));
                state = State.ERROR_NETWORK;
                break;
            default:
                setGeneralErrorTitleString(String.format(getContext().getString(R.string.general_error_code_message), errorCode.getCode()));
                break;
        }

        // If the general error is already showing, setState returns early, but
        // setGeneralErrorTitleString has already updated the visible label.
        setState(state);
    }

    public void setLoadingLayoutResourceId(int resId) {
        // This id is only read when the loading view is first inflated, so a later call leaves an
        // existing loading view unchanged.
        viewState.loadingLayoutResourceId = resId;
    }

    public void setOnTapToRetryClickListener(OnClickListener listener) {
        // The listener is stored for views inflated later and pushed to any retry button already
        // inflated, so this call may come before or after the error views exist.
        tapToRetryListener = listener;

        if (networkErrorView != null) {
            networkErrorView.findViewById(R.id.btnRetry).setOnClickListener(listener);
        }

        if (generalErrorView != null) {
            generalErrorView.findViewById(R.id.btnRetry).setOnClickListener(listener);
        }
    }

    public void setState(State state) {
        // Enum identity check, so asking for the current state again does nothing, and the
        // ERROR_GENERAL label refresh below is skipped too.
        if (state == viewState.state) {
            return;
        }

        // A state requested while no content view exists is dropped, not stored, so it is not
        // applied once the content arrives.
        if (getContentView() == null) {
            // nothing can be shown until a content view has been set
            return;
        }

        //hide current view and show new state's view
        View oldStateView = getViewForState(viewState.state);
        if (oldStateView != null) {
            oldStateView.setVisibility(GONE);
        }

        View newStateView = getViewForState(state);
        if (newStateView != null) {
            if (state == State.ERROR_GENERAL) { // refresh the message so a later title change is shown
                TextView tvErrorMessage = newStateView.findViewById(R.id.tvErrorMessage);

                if (tvErrorMessage != null) {
                    tvErrorMessage.setText(getGeneralErrorTitleString());
                }
            }

            newStateView.setVisibility(VISIBLE);
        }

        // The state is stored only after the views are switched, and the early returns above leave
        // the previous state in place.
        viewState.state = state;
    }

    /**
     * Carries the ViewState alongside View's own saved state. The private Parcel constructor must
     * read in the order writeToParcel writes, with the super state first.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        ViewState viewState;

        private SavedState(Parcel in) {
            super(in);
            viewState = in.readParcelable(ViewState.class.getClassLoader());
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(viewState, flags);
        }
    }

    /**
     * A plain parcelable holder of texts, layout ids and the state, whose fields MultiStateView
     * reads and writes directly.
     */
    public static class ViewState implements Parcelable {
        public static final Parcelable.Creator<ViewState> CREATOR = new Parcelable.Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(final Parcel source) {
                return new ViewState(source);
            }

            @Override
            public ViewState[] newArray(final int size) {
                return new ViewState[size];
            }
        };
        public String customErrorString;
        public int generalErrorLayoutResourceId;
        public int loadingLayoutResourceId;
        public int networkErrorLayoutResourceId;
        public String networkErrorTitleString;
        public String generalErrorTitleString;
        public String tapToRetryString;
        public State state;

        public ViewState(State state) {
            this.state = state;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so a change to one
         * method has to be mirrored in the other.
         */
        private ViewState(Parcel source) {
            customErrorString = source.readString();
            loadingLayoutResourceId = source.readInt();
            generalErrorLayoutResourceId = source.readInt();
            networkErrorLayoutResourceId = source.readInt();
            networkErrorTitleString = source.readString();
            generalErrorTitleString = source.readString();
            tapToRetryString = source.readString();
            // The state travels as its constant name and is rebuilt with valueOf, so the
            // constant's name, not its int value, must stay stable.
            state = State.valueOf(source.readString());
        }

        @Override
        public int describeContents() {
            // No file descriptors are parcelled, hence 0.
            return 0;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(customErrorString);
            dest.writeInt(loadingLayoutResourceId);
            dest.writeInt(generalErrorLayoutResourceId);
            dest.writeInt(networkErrorLayoutResourceId);
            dest.writeString(networkErrorTitleString);
            dest.writeString(generalErrorTitleString);
            dest.writeString(tapToRetryString);
            dest.writeString(state.name());
        }
    }
}
