/*
 * Plain holder for weather data: a temperature range and a weather type, both strings, with
 * getters and setters.
 */
package com.caldanor.weihai.main.common.bean;

/**
 * 天气
 */
public class WeatherBean {
    private String tempRange;
    private String weatherType;

    public String getTempRange() {
        return tempRange;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }
}
