package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 2130969113;
        public static int fastScrollHorizontalThumbDrawable = 2130969114;
        public static int fastScrollHorizontalTrackDrawable = 2130969115;
        public static int fastScrollVerticalThumbDrawable = 2130969116;
        public static int fastScrollVerticalTrackDrawable = 2130969117;
        public static int layoutManager = 2130969286;
        public static int reverseLayout = 2130969654;
        public static int spanCount = 2130969760;
        public static int stackFromEnd = 2130969775;
        public static int recyclerViewStyle = 2130969641;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131165468;
        public static int fastscroll_margin = 2131165469;
        public static int fastscroll_minimum_range = 2131165470;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165544;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165545;
        public static int item_touch_helper_swipe_escape_velocity = 2131165546;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131362559;

        private id() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_clipToPadding android:clipToPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollEnabled androidx.recyclerview:fastScrollEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalThumbDrawable androidx.recyclerview:fastScrollHorizontalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalTrackDrawable androidx.recyclerview:fastScrollHorizontalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalThumbDrawable androidx.recyclerview:fastScrollVerticalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalTrackDrawable androidx.recyclerview:fastScrollVerticalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager androidx.recyclerview:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout androidx.recyclerview:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount androidx.recyclerview:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd androidx.recyclerview:stackFromEnd}</code></td><td></td></tr>
         * </table>
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_android_clipToPadding
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_fastScrollEnabled
         * @see #RecyclerView_fastScrollHorizontalThumbDrawable
         * @see #RecyclerView_fastScrollHorizontalTrackDrawable
         * @see #RecyclerView_fastScrollVerticalThumbDrawable
         * @see #RecyclerView_fastScrollVerticalTrackDrawable
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static int[] RecyclerView = {
            16842948, 16842987, 16842993, 2130969113,
            2130969114, 2130969115, 2130969116, 2130969117,
            2130969286, 2130969654, 2130969760, 2130969775
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#clipToPadding}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:clipToPadding
         */
        public static int RecyclerView_android_clipToPadding = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:descendantFocusability
         */
        public static int RecyclerView_android_descendantFocusability = 2;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#fastScrollEnabled}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:fastScrollEnabled
         */
        public static int RecyclerView_fastScrollEnabled = 3;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#fastScrollHorizontalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:fastScrollHorizontalThumbDrawable
         */
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#fastScrollHorizontalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:fastScrollHorizontalTrackDrawable
         */
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#fastScrollVerticalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:fastScrollVerticalThumbDrawable
         */
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#fastScrollVerticalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:fastScrollVerticalTrackDrawable
         */
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:layoutManager
         */
        public static int RecyclerView_layoutManager = 8;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:reverseLayout
         */
        public static int RecyclerView_reverseLayout = 9;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:spanCount
         */
        public static int RecyclerView_spanCount = 10;
        /**
         * <p>This symbol is the offset where the {@link androidx.recyclerview.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name androidx.recyclerview:stackFromEnd
         */
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
