/*
 * Stand-in for the client of an online plug-in statistics service, which can't be reached here.
 * It keeps the graphs and, once started, writes each plotter's current value to the plug-in's log
 * instead of sending it: at once, and then every ten minutes.
 */
package raldefen.helpme.metrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private static final long INTERVAL = 10 * 60 * 1000L;

    private final Plugin plugin;
    private final List<Graph> graphs = new ArrayList<Graph>();

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    public Graph createGraph(String name) {
        Graph graph = new Graph(name);
        graphs.add(graph);
        return graph;
    }

    public void start() {
        report();
        new Timer("Metrics", true).schedule(new TimerTask() {
            @Override
            public void run() {
                report();
            }
        }, INTERVAL, INTERVAL);
    }

    private void report() {
        for (Graph graph : graphs) {
            StringBuilder line = new StringBuilder(graph.name + ":");
            for (int i = 0; i < graph.plotters.size(); i++) {
                Plotter plotter = graph.plotters.get(i);
                line.append((i == 0) ? " " : ", ").append(plotter.name).append('=').append(plotter.getValue());
            }
            plugin.getLogger().info(line.toString());
        }
    }

    public static class Graph {
        private final String name;
        private final List<Plotter> plotters = new ArrayList<Plotter>();

        Graph(String name) {
            this.name = name;
        }

        public void addPlotter(Plotter plotter) {
            plotters.add(plotter);
        }
    }

    public abstract static class Plotter {
        private final String name;

        public Plotter(String name) {
            this.name = name;
        }

        public abstract int getValue();
    }
}
