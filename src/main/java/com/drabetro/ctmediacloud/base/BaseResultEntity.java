package com.drabetro.ctmediacloud.base;

/**
 * The whole answer envelope {"state":..., "error":..., "data":{...}}, for callers that read it
 * themselves; the payloads under data are kept as JSON text.
 */
public class BaseResultEntity {

    private boolean state;
    private String error;
    private ResultData data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /**
     * The payloads under data that callers read, each as JSON text.
     */
    public static class ResultData {

        private String common;
        private String area;

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
