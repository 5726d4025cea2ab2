package im.getsocial.sdk.ui;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static final int transparent = 0x7f04007e;
        public static final int grey = 0x7f040052;
    }
    
    
    public static final class drawable {

        private drawable() {}

        public static final int rounded_corners_drawable = 0x7f060097;
    }

    
    public static final class id {

        private id() {}

        public static final int button_back = 0x7f070031;
        public static final int button_action = 0x7f070030;
        public static final int load_more_button_container = 0x7f070085;
        public static final int container_comments = 0x7f07004c;
        public static final int rounded_corners_drawable = 0x7f0700b8;
        public static final int rounded_corners_view = 0x7f0700b9;
        public static final int post_comment_container = 0x7f0700af;
        public static final int video_overlay = 0x7f0700fc;
        public static final int button_more = 0x7f070033;
        public static final int header_activity_post_view = 0x7f070067;
        public static final int edit_text_post_comment = 0x7f07005d;
        public static final int media_content = 0x7f070087;
        public static final int text_view_tag_name = 0x7f0700e8;
        public static final int button_post_comment = 0x7f070034;
        public static final int button_like = 0x7f070032;
        public static final int placeholder_image = 0x7f0700ac;
        public static final int container_activities = 0x7f07004a;
        public static final int list_view_activity_likers = 0x7f070080;
        public static final int container_likes = 0x7f07004e;
        public static final int content_video = 0x7f070053;
        public static final int image_view_activity_image = 0x7f070071;
        public static final int text_view_comments_count = 0x7f0700e3;
        public static final int imageViewInviteIcon = 0x7f070070;
        public static final int media_content_header = 0x7f070088;
        public static final int textViewInviteName = 0x7f0700e0;
        public static final int container_likes_comments = 0x7f07004f;
        public static final int text_view_likes_count = 0x7f0700e5;
        public static final int text_view_likes = 0x7f0700e4;
        public static final int container_extras = 0x7f07004d;
        public static final int text_view_comments = 0x7f0700e2;
        public static final int progress_bar_loading = 0x7f0700b1;
        public static final int load_more_button = 0x7f070084;
        public static final int content_image = 0x7f070052;
        public static final int text_view_activity_text = 0x7f0700e1;
        public static final int layoutWindowFrame = 0x7f070079;
        public static final int list_view_suggestions = 0x7f070083;
        public static final int titleViewWindowTitle = 0x7f0700ee;
        public static final int buttonClose = 0x7f07002e;
        public static final int layoutHeader = 0x7f070078;
        public static final int divider = 0x7f07005b;
        public static final int list_view_invite_providers = 0x7f070082;
        public static final int list_view_comments = 0x7f070081;
        public static final int text_view_loading = 0x7f0700e6;
        public static final int video_play_image = 0x7f0700fd;
        public static final int user_name_section = 0x7f0700fb;
        public static final int image_view_user_avatar = 0x7f070072;
        public static final int text_view_user_name = 0x7f0700e9;
        public static final int video_play_pause_image = 0x7f0700fe;
        public static final int placeholder_text = 0x7f0700ad;
        public static final int container_activity_content = 0x7f07004b;
        public static final int placeholder_title = 0x7f0700ae;
        public static final int buttonBack = 0x7f07002d;
        public static final int text_view_posted_time = 0x7f0700e7;

        public static final int layoutContent = 0x7f070077;
    }

    
    public static final class layout {

        private layout() {}

        public static final int header_comments_view = 0x7f090028;
        public static final int item_user_suggestion = 0x7f09002d;
        public static final int contentview_invite_provider_list = 0x7f090026;
        public static final int placeholder_view = 0x7f090043;
        public static final int item_invite = 0x7f09002b;
        public static final int item_activity_post = 0x7f09002a;
        public static final int contentview_comments = 0x7f090025;
        public static final int item_tag_suggestion = 0x7f09002c;
        public static final int post_input_button_container = 0x7f090044;
        public static final int mentions_view = 0x7f09002e;
        public static final int item_activity_liker = 0x7f090029;
        public static final int contentview_activities = 0x7f090023;
        public static final int overscroll_view = 0x7f090042;
        public static final int expanded_media_view = 0x7f090027;
        public static final int contentview_activity_likers = 0x7f090024;

        public static final int window_frame = 0x7f09004b;
    }

    public static final class raw {

        private raw() {}
        public static final int default_configuration = 0x7f0a0001;
    }

}
