/*
 * Holds the response describing what an online application needs: status and message, then one
 * DataBean carrying a list of required materials and a block of basic item information. Unlike the
 * list responses, data is a single object, so the materials sit one level deeper, at
 * data.materials. MaterialsBean adds two boolean flags, selected and pic, that default to false
 * and have setters like the other fields; nothing here ties them to each other or to the rest of
 * the entry.
 */
package com.caldanor.weihai.main.government.bean;

import java.util.List;

/**
 * getPermission 返回：事项所需材料及事项基本信息
 */
public class OnlineAccessory {
    private int state;
    private String message;
    /**
     * A single object, not a list. It is null until set, so callers must check it before reading
     * materials or itemBasicInfo.
     */
    private DataBean data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * One entry per required material. It may be null or empty, and its order is the order the
         * caller stored.
         */
        private List<MaterialsBean> materials;
        private ItemBasicInfoBean itemBasicInfo;

        public List<MaterialsBean> getMaterials() {
            return materials;
        }

        public void setMaterials(List<MaterialsBean> materials) {
            this.materials = materials;
        }

        public ItemBasicInfoBean getItemBasicInfo() {
            return itemBasicInfo;
        }

        public void setItemBasicInfo(ItemBasicInfoBean itemBasicInfo) {
            this.itemBasicInfo = itemBasicInfo;
        }

        public static class MaterialsBean {
            private String NAME;
            /**
             * The material code as a raw string; nothing here checks uniqueness, so two entries
             * may share a code.
             */
            private String MATERIAL_CODE;
            /**
             * Defaults to false; nothing in this class sets it, so it changes only through
             * setSelected.
             */
            private boolean selected;
            /**
             * Also false by default and independent of selected; this class does not derive it
             * from NAME or MATERIAL_CODE.
             */
            private boolean pic;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getMATERIAL_CODE() {
                return MATERIAL_CODE;
            }

            public void setMATERIAL_CODE(String MATERIAL_CODE) {
                this.MATERIAL_CODE = MATERIAL_CODE;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isPic() {
                return pic;
            }

            public void setPic(boolean pic) {
                this.pic = pic;
            }
        }

        /**
         * Item metadata: ids or codes alongside display names for the form, the item, the
         * organization and the region, plus a TYPE string. All are plain strings with no
         * cross-checks, so an id can be set without its name.
         */
        public static class ItemBasicInfoBean {
            private String FORM_ID;
            private String FORM_NAME;
            private String TYPE;
            /**
             * ITEM_ID and ITEM_CODE are separate fields; nothing here derives one from the other.
             */
            private String ITEM_ID;
            private String ITEM_CODE;
            private String ITEM_NAME;
            private String ORG_CODE;
            private String ORG_NAME;
            private String REGION_CODE;
            private String REGION_NAME;

            public String getFORM_ID() {
                return FORM_ID;
            }

            public void setFORM_ID(String FORM_ID) {
                this.FORM_ID = FORM_ID;
            }

            public String getFORM_NAME() {
                return FORM_NAME;
            }

            public void setFORM_NAME(String FORM_NAME) {
                this.FORM_NAME = FORM_NAME;
            }

            public String getTYPE() {
                return TYPE;
            }

            public void setTYPE(String TYPE) {
                this.TYPE = TYPE;
            }

            public String getITEM_ID() {
                return ITEM_ID;
            }

            public void setITEM_ID(String ITEM_ID) {
                this.ITEM_ID = ITEM_ID;
            }

            public String getITEM_CODE() {
                return ITEM_CODE;
            }

            public void setITEM_CODE(String ITEM_CODE) {
                this.ITEM_CODE = ITEM_CODE;
            }

            public String getITEM_NAME() {
                return ITEM_NAME;
            }

            public void setITEM_NAME(String ITEM_NAME) {
                this.ITEM_NAME = ITEM_NAME;
            }

            public String getORG_CODE() {
                return ORG_CODE;
            }

            public void setORG_CODE(String ORG_CODE) {
                this.ORG_CODE = ORG_CODE;
            }

            public String getORG_NAME() {
                return ORG_NAME;
            }

            public void setORG_NAME(String ORG_NAME) {
                this.ORG_NAME = ORG_NAME;
            }

            public String getREGION_CODE() {
                return REGION_CODE;
            }

            public void setREGION_CODE(String REGION_CODE) {
                this.REGION_CODE = REGION_CODE;
            }

            public String getREGION_NAME() {
                return REGION_NAME;
            }

            public void setREGION_NAME(String REGION_NAME) {
                this.REGION_NAME = REGION_NAME;
            }
        }
    }
}
