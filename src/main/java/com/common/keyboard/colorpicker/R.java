package com.common.keyboard.colorpicker;

public final class R {
    public static final class string {
        public static final int app_name=0x7f0f001a;
    }
    public static final class layout {
        public static final int colorpickerlayout=0x7f040007;
    }
    public static final class id {
        public static final int CommonColor1=0x7f0d007b;
        public static final int CommonColor10=0x7f0d0085;
        public static final int CommonColor11=0x7f0d0086;
        public static final int CommonColor12=0x7f0d0087;
        public static final int CommonColor13=0x7f0d0088;
        public static final int CommonColor14=0x7f0d0089;
        public static final int CommonColor15=0x7f0d008a;
        public static final int CommonColor2=0x7f0d007c;
        public static final int CommonColor3=0x7f0d007d;
        public static final int CommonColor4=0x7f0d007e;
        public static final int CommonColor5=0x7f0d007f;
        public static final int CommonColor6=0x7f0d0080;
        public static final int CommonColor7=0x7f0d0081;
        public static final int CommonColor8=0x7f0d0082;
        public static final int CommonColor9=0x7f0d0084;
        public static final int CommonColorLayout1=0x7f0d007a;
        public static final int CommonColorLayout2=0x7f0d0083;
        public static final int ColorPickLayout=0x7f0d0070;
        public static final int ColorPickerView=0x7f0d0079;
        public static final int OkCancelLayout=0x7f0d008b;
        public static final int Relative=0x7f0d0072;
        public static final int b=0x7f0d0078;
        public static final int bTextView=0x7f0d0077;
        public static final int cancel=0x7f0d008c;
        public static final int g=0x7f0d0076;
        public static final int gTextView=0x7f0d0075;
        public static final int imageView=0x7f0d0071;
        public static final int ok=0x7f0d008d;
        public static final int r=0x7f0d0074;
        public static final int rTextView=0x7f0d0073;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02049a;
    }
}
