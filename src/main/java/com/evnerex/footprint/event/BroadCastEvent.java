/*
 * String names for events and broadcasts passed around the app, plus EVENTBUS_COMMON, the name
 * under which FFBaseActivity looks up the shared bus. No two constants share a value, but many
 * values differ from their constant names in spelling or case, so code on both ends must use the
 * constant rather than a typed-out string.
 */
package com.evnerex.footprint.event;

/**
 * Holds only public static final Strings and computes nothing, so a value can be changed here in
 * one place as long as no stored or remote data depends on the old text.
 */
public class BroadCastEvent {
    /**
     * Values mix lower and upper case, and with String.equals case matters, so "jumptaobao" and
     * "JUMPTAOBAO" would not match.
     */
    public static final String JUMPTAOBAO = "jumptaobao";

    public static final String UPDATEROOMINFO = "UPDATEROOMINFO";

    public static final String WEIXIN_GET_USERINFO = "WEIXIN_GET_USERINFO";
    public static final String TOPICADDCHANENEL = "topicaddchannel";
    public static final String TOPICADDDIGEST = "topicadddigest";
    public static final String TOPICSHOWTOP = "topicshowtop";
    public static final String TOPICREDSTATE = "topicredstate";
    public static final String TOPICCOMMENTDEL = "topiccommentdel";
    public static final String TOPICUPDATEFINISH = "topicupdatefinish";
    public static final String TOPICREPLYS = "topicreplys";
    public static final String TOPICREPLYNOTINREPLYSDEL = "topicreplynotinreplysdel";
    public static final String TOPICREPLYINREPLYSDEL = "topicreplyinreplysdel";
    public static final String TOPICDELETETOPIC = "topicdeletetopic";
    public static final String TOPICDELETETOPICORREPLY = "topicdeletetopicorreply";
    public static final String UPDATEUNREADLABEL = "UPDATEUNREADLABEL";
    public static final String TOPICHASNEWREPLY = "topichasnewreply";
    public static final String TOPICHASNEWATME = "topichasnewatme";
    /**
     * The value is replylist, without the topic prefix that the constant name carries.
     */
    public static final String TOPICREPLYLIST = "replylist";
    public static final String HISTORYREFRESH = "historyrefresh";
    /**
     * A separate name: its value is historyrefresh with a 2 appended, so the two events can be
     * received apart.
     */
    public static final String HISTORYREFRESH2 = "historyrefresh2";
    public static final String LOGIN = "login";
    /**
     * LOGIN's value, login, is a prefix of loginout, so only exact matching keeps the two apart.
     */
    public static final String LOGINOUT = "loginout";
    public static final String WEIBOSHARE = "WEIBOSHARE";
    public static final String WEIXINSHARE = "WEIXINSHARE";
    public static final String TOPISHARE = "TOPISHARE";
    public static final String COLLECTIONVENT = "collectionvent";
    public static final String CANCLECOLLECTIONVENT = "canclecollectionvent";
    public static final String BB_REFRESH = "bb_refresh";
    public static final String BB_GROUP_REFUL = "BB_GROUP_REFUL";
    public static final String TOPICCREATEUPLOADIMG = "topiccreateuploadimg";
    public static final String TOPICCREATENEOTOPIC = "topiccreateneotopic";
    public static final String TOPICREPLYUPLOADIMG = "topicreplyuploadimg";
    public static final String TOPIC_UNLIKE = "TOPIC_UNLIKE";
    public static final String TOPICLIKE = "TOPICLIKE";
    /**
     * The value is refreshfriend, spelled differently from the constant name.
     */
    public static final String REFRESHFRIEDN = "refreshfriend";
    public static final String USERFIND = "userfind";
    public static final String IMAGESELETEEVENT = "imageSeleteEvent";
    public static final String TOPICREFRESHINTEREST = "topicrefreshinterest";
    public static final String AudioManagerMODE_IN_COMMUNICATION = "AudioManagerMODE_IN_COMMUNICATION";
    public static final String AudioManagerMODE_NORMAL = "AudioManagerMODE_NORMAL";
    public static final String BZNAME = "BZNAME";
    public static final String Headset_state = "Headset_state";
    public static final String UPDATETOKEN = "UPDATETOKEN";
    /**
     * The value useriocnupload differs from the constant name in the order of its letters.
     */
    public static final String USERICONUPLOAD = "useriocnupload";
    public static final String STATECHANGE = "statechange";
    public static final String CONNENTCHANGE = "connentchange";
    public static final String NEWMESSAGEBROADCAS = "NEWMESSAGEBROADCAS";
    public static final String CHATLIST_REFRESH = "chatlist_refresh";
    /**
     * The value is no_mess, which does not start with chatlist the way CHATLIST_REFRESH's value
     * does.
     */
    public static final String CHATLIST_NOMESS = "no_mess";
    public static final String CHATLIST_DISTURB = "notdisturb_refresh";
    public static final String CHATTITLE_REFRESH = "CHATTITLE_REFRESH";
    public static final String BB_REPLY_COMMENT = "BB_REPLY_COMMENT";

    //群组消息
    public static final String UPDATE_GROUP = "UPDATE_GROUP";
    /**
     * Like UPDATE_GROUP above, this group event keeps its upper-case name as its value, while the
     * group events that follow use lower case.
     */
    public static final String RECEIVE_GROUP_INFO = "RECEIVE_GROUP_INFO";
    public static final String GROUP_NAME_CHANGE = "group_name_change";
    public static final String GROUP_NUMBER_CHANGE = "group_number_change";
    public static final String GROUP_REMOVED = "group_removed";
    /**
     * The value is group_new_change, so the word add does not appear in it.
     */
    public static final String GROUP_ADD_CHANGE = "group_new_change";
    public static final String GROUP_EXIT_CHANGE = "group_exit_change";
    public static final String GROUP_HAS_LOADED = "group_has_loaded";
    public static final String BIND_SUCCESS = "BIND_SUCCESS";

    public static final String MESSAGELIST_REFRESH = "message_list_refresh";
    /**
     * 切换背景
     */
    public static final String CHATBGCHANGE = "chatbgchange";
    public static final String CHATREFRESH = "chatrefresh";
    public static final String ROAMING = "roaming";
    public static final String INTEGRAL = "INTEGRAL";
    /**
     * BESUBSCRIBEADD is just beSubscribe with no add suffix, while its counterpart below ends in
     * reduce.
     */
    public static final String BESUBSCRIBEADD = "beSubscribe";
    public static final String BESUBSCRIBEREDUCE = "beSubscribereduce";
    public static final String school_select = "school_select";
    public static final String class_select = "class_select";
    public static final String add_class_success = "add_class_success";
    public static final String send_message = "send_message";
    public static final String send_comment = "send_comment";
    public static final String parent_invite_teacher_create_comment = "parent_invite_teacher_create_comment";
    public static final String roster_update = "roster_update";
    public static final String update_draft = "update_draft";
    public static final String parent_message_has_read = "parent_message_has_read";
    public static final String parent_comment_has_read = "parent_comment_has_read";
    public static final String number_delete = "number_delete";
    public static final String class_create = "class_create";
    public static final String class_fragment_change = "class_fragment_change";
    /**
     * Holds udpate_icon, whose letters do not match the update_ in its own name or in
     * UPDATE_FIND_UNREAD's value.
     */
    public static final String UPDATE_ICON = "udpate_icon";
    public static final String UPDATE_NICK = "UPDATE_NICK";
    public static final String UPDATE_FIND_UNREAD = "update_find_unread";
    public static final String UPDATE_SIGN_EVENT = "update_sign_event";
    public static final String children_change = "children_change";
    public static final String create_commont = "create_commont";
    public static final String GROUP_del = "group_del";
    public static final String CHAT_SEND_PICTURE = "chat_send_picture";
    public static final String IMAGE_CLICK = "image_click";
    public static final String YOUKUVIDEO_SELECT = "YOUKUVIDEO_SELECT";
    /**
     * Used as the name of a bus in EventBus's static map, not as an event to post; FFBaseActivity
     * registers each instance on the bus with this name.
     */
    public static final String EVENTBUS_COMMON = "EVENTBUS_COMMON";

}
