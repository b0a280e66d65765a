/*
 * Data holder that Gson fills by reflection from the app list answer; it has only getters, so
 * parsing is the only way its fields are set. The nested static classes follow the JSON nesting:
 * AppInfo holds the status code and a DataBean, whose apps list holds one AppsBean per app row.
 */
package com.mobile.vid.bean;

import java.util.List;

/**
 * Gson bean of the app list answer: {"code":200,"data":{"apps":[{...}]}}.
 */
public class AppInfo {

    private int code;
    /**
     * Null when the answer has no data object, so check it before calling getApps.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Gson leaves this null when the JSON has no apps array.
         */
        private List<AppsBean> apps;

        public List<AppsBean> getApps() {
            return apps;
        }

        public static class AppsBean {

            private String title;
            /**
             * Rating and download count are kept as the JSON text, with no number parsing.
             */
            private String rate;
            private String downloadTotal;
            /** Size in bytes, as text. */
            private String fileSize;
            private String versionName;
            private String icon;
            private String packageName;

            public String getTitle() {
                return title;
            }

            public String getRate() {
                return rate;
            }

            public String getDownloadTotal() {
                return downloadTotal;
            }

            public String getFileSize() {
                return fileSize;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getIcon() {
                return icon;
            }

            public String getPackageName() {
                return packageName;
            }
        }
    }
}
