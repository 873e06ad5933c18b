package rm.com.clocks;

public final class R {
    public static final class attr {
        public static final int clockColor = 0x7f04008f;
        public static final int frameWidth = 0x7f040145;
        public static final int hasFrame = 0x7f040148;
        public static final int hours = 0x7f040152;
        public static final int indeterminateSpeed = 0x7f040166;
        public static final int minutes = 0x7f040228;
        public static final int pointerWidth = 0x7f04027f;
        public static final int timeSetDuration = 0x7f040336;
    }
    public static final class id {
        public static final int bold = 0x7f090038;
        public static final int light = 0x7f0900e4;
        public static final int regular = 0x7f090192;
        public static final int thin = 0x7f0901f8;
    }
    public static final class styleable {
        /** Attributes that can be used with a ClockImageView.
         @see #ClockImageView_clockColor
         @see #ClockImageView_frameWidth
         @see #ClockImageView_hasFrame
         @see #ClockImageView_hours
         @see #ClockImageView_indeterminateSpeed
         @see #ClockImageView_minutes
         @see #ClockImageView_pointerWidth
         @see #ClockImageView_timeSetDuration
        */
        public static final int[] ClockImageView = {
            0x7f04008f, 0x7f040145, 0x7f040148, 0x7f040152,
            0x7f040166, 0x7f040228, 0x7f04027f, 0x7f040336
        };
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#clockColor}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:clockColor
        */
        public static final int ClockImageView_clockColor = 0;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#frameWidth}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:frameWidth
        */
        public static final int ClockImageView_frameWidth = 1;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#hasFrame}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:hasFrame
        */
        public static final int ClockImageView_hasFrame = 2;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#hours}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:hours
        */
        public static final int ClockImageView_hours = 3;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#indeterminateSpeed}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:indeterminateSpeed
        */
        public static final int ClockImageView_indeterminateSpeed = 4;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#minutes}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:minutes
        */
        public static final int ClockImageView_minutes = 5;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#pointerWidth}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:pointerWidth
        */
        public static final int ClockImageView_pointerWidth = 6;
        /**
          <p>This symbol is the offset where the {@link rm.com.clocks.R.attr#timeSetDuration}
          attribute's value can be found in the {@link #ClockImageView} array.

          @attr name rm.com.clocks:timeSetDuration
        */
        public static final int ClockImageView_timeSetDuration = 7;
    }
}
