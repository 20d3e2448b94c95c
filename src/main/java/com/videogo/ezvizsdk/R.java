package com.videogo.ezvizsdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ez_ai_cloud_action_tag_bg = 2131230938;
        public static int ez_ai_cloud_arrow_back = 2131230939;
        public static int ez_ai_cloud_arrow_down = 2131230940;
        public static int ez_ai_cloud_arrow_right = 2131230941;
        public static int ez_ai_cloud_assistant_bubble_bg = 2131230942;
        public static int ez_ai_cloud_btn_send = 2131230943;
        public static int ez_ai_cloud_check_blue = 2131230944;
        public static int ez_ai_cloud_check_green = 2131230945;
        public static int ez_ai_cloud_cover_placeholder = 2131230946;
        public static int ez_ai_cloud_cross_gray = 2131230947;
        public static int ez_ai_cloud_input_bg = 2131230949;
        public static int ez_ai_cloud_keyword_bg = 2131230950;
        public static int ez_ai_cloud_lock_icon = 2131230951;
        public static int ez_ai_cloud_page_bg = 2131230952;
        public static int ez_ai_cloud_play_icon = 2131230953;
        public static int ez_ai_cloud_subtitle_bg = 2131230954;
        public static int ez_ai_cloud_suggest_star = 2131230955;
        public static int ez_ai_cloud_upgrade_ai_column_bg = 2131230956;
        public static int ez_ai_cloud_upgrade_bg = 2131230957;
        public static int ez_ai_cloud_upgrade_card_bg = 2131230958;
        public static int ez_ai_cloud_upgrade_icon = 2131230959;
        public static int ez_ai_cloud_user_bubble_bg = 2131230960;
        public static int ez_ai_cloud_video_card_bg = 2131230961;
        public static int ez_ai_cloud_welcome_bg = 2131230962;
        public static int ez_ai_cloud_welcome_logo = 2131230963;
    }

    public static final class id {
        private id() {}
        public static int ez_ai_action_tag_arrow = 2131296567;
        public static int ez_ai_action_tag_text = 2131296568;
        public static int ez_ai_chat_assistant_star = 2131296569;
        public static int ez_ai_chat_assistant_text = 2131296570;
        public static int ez_ai_chat_divider = 2131296571;
        public static int ez_ai_chat_event_title = 2131296572;
        public static int ez_ai_chat_result_container = 2131296573;
        public static int ez_ai_chat_result_title = 2131296574;
        public static int ez_ai_chat_suggested_container = 2131296575;
        public static int ez_ai_chat_suggested_text = 2131296576;
        public static int ez_ai_chat_user_text = 2131296577;
        public static int ez_ai_chat_video_container = 2131296578;
        public static int ez_ai_chat_view_more = 2131296579;
        public static int ez_ai_cloud_action_container = 2131296580;
        public static int ez_ai_cloud_action_scroll = 2131296581;
        public static int ez_ai_cloud_bottom_area = 2131296582;
        public static int ez_ai_cloud_chat_list = 2131296583;
        public static int ez_ai_cloud_icon = 2131296584;
        public static int ez_ai_cloud_input = 2131296585;
        public static int ez_ai_cloud_send_btn = 2131296586;
        public static int ez_ai_cloud_subtitle = 2131296587;
        public static int ez_ai_cloud_title = 2131296588;
        public static int ez_ai_dropdown_text = 2131296589;
        public static int ez_ai_suggest_keyword_text = 2131296590;
        public static int ez_ai_video_list_back = 2131296591;
        public static int ez_ai_video_list_container = 2131296592;
        public static int ez_ai_video_list_title = 2131296593;
        public static int tv_upgrade_action = 2131297366;
    }

    public static final class layout {
        private layout() {}
        public static int ez_ai_cloud_upgrade_view = 2131492958;
        public static int ez_fragment_ai_cloud_storage = 2131492959;
        public static int ez_item_ai_action_dropdown = 2131492960;
        public static int ez_item_ai_action_tag = 2131492961;
        public static int ez_item_ai_chat_assistant_message = 2131492962;
        public static int ez_item_ai_chat_user_message = 2131492963;
        public static int ez_item_ai_cloud_welcome_card = 2131492964;
        public static int ez_item_ai_suggest_keyword = 2131492965;
        public static int ez_view_ai_cloud_video_list = 2131492976;
    }

    public static final class string {
        private string() {}
        public static int ez_ai_cloud_default_subtitle = 2131820847;
        public static int ez_ai_cloud_default_title = 2131820848;
        public static int ez_ai_cloud_disclaimer = 2131820849;
        public static int ez_ai_cloud_empty_input = 2131820850;
        public static int ez_ai_cloud_input_hint = 2131820851;
        public static int ez_ai_cloud_key_events = 2131820852;
        public static int ez_ai_cloud_loading = 2131820853;
        public static int ez_ai_cloud_network_error = 2131820854;
        public static int ez_ai_cloud_no_network = 2131820855;
        public static int ez_ai_cloud_query_failed = 2131820856;
        public static int ez_ai_cloud_query_result = 2131820857;
        public static int ez_ai_cloud_relevance = 2131820858;
        public static int ez_ai_cloud_relevance_high = 2131820859;
        public static int ez_ai_cloud_relevance_low = 2131820860;
        public static int ez_ai_cloud_relevance_medium = 2131820861;
        public static int ez_ai_cloud_send_failed = 2131820862;
        public static int ez_ai_cloud_total_count = 2131820863;
        public static int ez_ai_cloud_upgrade_action = 2131820864;
        public static int ez_ai_cloud_upgrade_desc = 2131820865;
        public static int ez_ai_cloud_upgrade_header_ai = 2131820866;
        public static int ez_ai_cloud_upgrade_header_normal = 2131820867;
        public static int ez_ai_cloud_upgrade_header_rights = 2131820868;
        public static int ez_ai_cloud_upgrade_row_ai_clip = 2131820869;
        public static int ez_ai_cloud_upgrade_row_ai_clip_subtitle = 2131820870;
        public static int ez_ai_cloud_upgrade_row_ai_recognition = 2131820871;
        public static int ez_ai_cloud_upgrade_row_ai_search = 2131820872;
        public static int ez_ai_cloud_upgrade_row_ai_search_subtitle = 2131820873;
        public static int ez_ai_cloud_upgrade_row_ai_summary = 2131820874;
        public static int ez_ai_cloud_upgrade_row_content_digest = 2131820875;
        public static int ez_ai_cloud_upgrade_row_normal_rights = 2131820876;
        public static int ez_ai_cloud_upgrade_title = 2131820877;
        public static int ez_ai_cloud_view_all = 2131820878;
        public static int ez_ai_cloud_view_more_count = 2131820879;
    }
}
