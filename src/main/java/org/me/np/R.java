package org.me.np;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int f1=0x7f020000;
        public static final int f2=0x7f020001;
        public static final int f3=0x7f020002;
        public static final int f4=0x7f020003;
        public static final int f5=0x7f020004;
        public static final int f6=0x7f020005;
        public static final int f7=0x7f020006;
        public static final int f_100=0x7f020007;
        public static final int icono=0x7f020008;
        public static final int portada=0x7f020009;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int demo=0x7f040000;
        public static final int fin=0x7f040001;
        public static final int m1=0x7f040002;
        public static final int m100=0x7f040003;
        public static final int m2=0x7f040004;
        public static final int m3=0x7f040005;
        public static final int m4=0x7f040006;
        public static final int m7=0x7f040007;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int description=0x7f050001;
    }
}
