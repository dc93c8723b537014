// Stand-in for NeoForge's launcher and a dedicated server's main: loads the mods, starts the server and runs each
// line typed on standard input as a console command, 20 ticks a second, until input ends.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws InterruptedException {
        Game game = Game.load(Path.of(args.length > 0 ? args[0] : "run"));
        game.startServer();
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException ignored) {
                // input closed
            }
            lines.add(Optional.empty());
        }, "Console");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (true) {
            game.tick();
            // One line a tick, so the world moves on between commands.
            Optional<String> line = lines.poll();
            // Input ending stops the server and exits here, while a dedicated server keeps running
            // after its console input closes.
            if (line != null && line.isEmpty()) {
                game.stopServer();
                System.exit(0);
            }
            if (line != null && !line.get().isBlank()) {
                game.command(line.get().strip()).forEach(System.out::println);
            }
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long wait = next - System.nanoTime();
            if (wait > 0) {
                TimeUnit.NANOSECONDS.sleep(wait);
            }
        }
    }
}
