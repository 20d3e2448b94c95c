/* Stand-in for the camera SDK's AI cloud suggestions: actions, each a name, the message it sends and sub-actions. */
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZAICloudSuggestedInfo {

    public static class ActionItem {
        private final String actionName;
        private final String messageContent;
        private final List<ActionItem> children = new ArrayList<>();

        public ActionItem(String actionName, String messageContent) {
            this.actionName = actionName;
            this.messageContent = messageContent;
        }

        public String getActionName() { return actionName; }

        public String getMessageContent() { return messageContent; }

        public List<ActionItem> getChildren() { return children; }
    }

    private final List<ActionItem> actionCls = new ArrayList<>();

    public List<ActionItem> getActionCls() { return actionCls; }
}
