package com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter;

public class SurveyItem {
    /**
     * Task id of the survey shown in the row; passed unchanged to the survey view on bind.
     */
    public String surveyId;
}
