/*
 * Bundles a list of events with an environment snapshot into a ReportProto.Report message. The
 * environment is captured when the Report is constructed, not when getPbReport runs. act and type
 * default to fixed strings and are sent with nulls turned into "".
 */
package com.jalmelio.sdk.statistics.pb.model;

import com.jalmelio.sdk.statistics.pb.ReportProto;

import java.util.List;

public class Report {

    private String act = "astrology";// 一级产品线
    private String type = "event";
    private List<Event> events;
    private Environment env;

    public Report(List<Event> events) {
        this.events = events;
        env = new Environment();
    }

    private String clean(String value) {
        return value == null ? "" : value;
    }

    /**
     * Converts in list order, so message order matches list order; an empty list gives a
     * zero-length array.
     */
    private ReportProto.Event[] getPbEvents(List<Event> events) {
        ReportProto.Event[] pbEvents = new ReportProto.Event[events.size()];

        for (int index = 0; index < events.size(); index++) {
            pbEvents[index] = events.get(index).getPbEvent();
        }

        return pbEvents;
    }

    public ReportProto.Report getPbReport() {
        ReportProto.Report pbReport = new ReportProto.Report();

        pbReport.act = clean(act);
        pbReport.type = clean(type);
        pbReport.events = getPbEvents(events);
        pbReport.env = env.getPbEnvInfo();

        return pbReport;
    }
}
