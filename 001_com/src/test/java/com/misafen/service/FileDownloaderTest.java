/*
 * Tests the downloader against a local HTTP server that serves one fixed body three ways: with a
 * declared length, chunked with no length, and under a 404 status. startServer fills the body and
 * registers the paths before any test runs. url builds each address from the port the server was
 * given.
 */
package com.misafen.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class FileDownloaderTest {
	private static final byte[] BODY = new byte[100_000];
	private static HttpServer server;

	@BeforeAll
	static void startServer() throws Exception {
		// Each byte is i*7 cut to eight bits; for example, index 40 gives 280, stored as 24, so
		// the file must match a varied pattern rather than zeros.
		for (int i = 0; i < BODY.length; i++)
			BODY[i] = (byte) (i * 7);
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/script1.sql", 200, BODY.length);	// length known
		serve("/chunked.sql", 200, 0);				// no length: chunked
		serve("/missing.sql", 404, BODY.length);
		server.start();
	}

	private static void serve(String path, int status, long length) {
		server.createContext(path, exchange -> {
			// A length of 0 makes the server send the body chunked, without a Content-Length
			// header.
			exchange.sendResponseHeaders(status, length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(BODY);
			}
		});
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static URL url(String path) throws Exception {
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
	}

	/** A body of known length is read whole and written to the file. */
	@Test
	void downloadsBodyToFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("script.sql").toFile();
		assertTrue(FileDownloader.downloadFile(url("/script1.sql"), file));
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
	}

	/** A body without a length gives false and no file; a missing file raises FileNotFoundException. */
	@Test
	void refusesUnknownLengthAndMissingFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("script.sql").toFile();
		assertFalse(FileDownloader.downloadFile(url("/chunked.sql"), file));
		assertFalse(file.exists());
		assertThrows(FileNotFoundException.class, () -> FileDownloader.downloadFile(url("/missing.sql").toString(), file.getPath()));
	}
}
