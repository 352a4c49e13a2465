/*
 * Collects a header and text lines, then renders them as one string with every entry on its own
 * line. An empty report yields just the header and a newline.
 */
package com.mx.oblenex.player.free.rename;

import java.util.ArrayList;

class Report {

    private String header;
    private ArrayList<String> lines;

    public Report(String header) {
        this.header = header;
        this.lines = new ArrayList<>(1);
    }

    public void addLine(String line) {
        lines.add(line);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(header).append("\n");
        for (String line : lines) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

}
