package com.valdalin.sakaba_eng_free;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background=0x7f05006a;
        private color() {}
    }

    public static final class drawable {
        public static int icon=0x7f0700b0;
        private drawable() {}
    }

    public static final class id {
        public static int frameLayout=0x7f0800cc;
        private id() {}
    }

    public static final class layout {
        public static int main=0x7f0b0035;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0d0000;
        public static int ic_launcher_foreground=0x7f0d0001;
        public static int ic_launcher_round=0x7f0d0002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name=0x7f10001c;
        public static int full_id=0x7f100045;

        public static int mondai_data01=0x7f100070;
        public static int mondai_data02=0x7f100071;
        public static int mondai_data03=0x7f100072;
        public static int mondai_data04=0x7f100073;
        public static int mondai_data05=0x7f100074;
        public static int mondai_data06=0x7f100075;
        public static int mondai_data07=0x7f100076;
        public static int mondai_data08=0x7f100077;
        public static int mondai_data09=0x7f100078;
        public static int mondai_data10=0x7f100079;
        public static int mondai_data11=0x7f10007a;
        public static int mondai_data12=0x7f10007b;
        public static int mondai_data13=0x7f10007c;
        public static int mondai_data14=0x7f10007d;
        public static int mondai_data15=0x7f10007e;
        public static int mondai_data16=0x7f10007f;
        public static int mondai_data17=0x7f100080;
        public static int mondai_data18=0x7f100081;
        public static int mondai_data19=0x7f100082;
        public static int mondai_data20=0x7f100083;
        public static int mondai_data21=0x7f100084;
        public static int mondai_data22=0x7f100085;
        public static int mondai_data23=0x7f100086;
        public static int mondai_data24=0x7f100087;
        public static int mondai_data25=0x7f100088;
        public static int mondai_data26=0x7f100089;
        public static int mondai_data27=0x7f10008a;
        public static int mondai_data28=0x7f10008b;
        public static int mondai_data29=0x7f10008c;
        public static int mondai_data30=0x7f10008d;
        public static int mondai_data31=0x7f10008e;
        public static int mondai_data32=0x7f10008f;
        public static int mondai_data33=0x7f100090;
        public static int mondai_data34=0x7f100091;
        public static int mondai_data35=0x7f100092;
        public static int mondai_data36=0x7f100093;
        public static int mondai_data37=0x7f100094;
        public static int mondai_data38=0x7f100095;
        public static int mondai_data39=0x7f100096;
        public static int mondai_data40=0x7f100097;
        public static int mondai_data41=0x7f100098;
        public static int mondai_data42=0x7f100099;
        public static int mondai_data43=0x7f10009a;
        public static int mondai_data44=0x7f10009b;
        public static int mondai_data45=0x7f10009c;
        public static int mondai_data46=0x7f10009d;
        public static int mondai_data47=0x7f10009e;
        public static int mondai_data48=0x7f10009f;
        public static int mondai_data49=0x7f1000a0;
        public static int mondai_data50=0x7f1000a1;

        private string() {}
    }

    public static final class style {
        public static int AppTheme=0x7f11000b;
        private style() {}
    }
}
