/*
 * Stand-in for the sources / REST server the ACME toolkit lists, loads and saves documents on,
 * which can't be had: a servlet at store/* that keeps documents in memory, starting with
 * sample.xml. Credentials are not checked.
 */
package sources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST store/NAME with a body keeps the document (U+00AD marks become line breaks);
 * GET store/NAME gives it back (404 if unknown); POST store/ answers the listing.
 */
@SuppressWarnings("serial")
public class SourcesServer extends HttpServlet {

	private final Map<String, String> documents = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	@Override
	public void init() throws ServletException {
		try (InputStream sample = getClass().getResourceAsStream("sample.xml")) {
			documents.put("sample", new String(sample.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	private static String name(HttpServletRequest request) {
		return request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String document = documents.get(name(request));
		if (document == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(document);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String name = name(request);
		response.setContentType("text/xml;charset=UTF-8");
		if (name.isEmpty()) {
			StringBuilder listing = new StringBuilder("<sources><Saved>");
			synchronized (documents) {
				for (String document : documents.keySet())
					listing.append("<source name=\"").append(document).append("\"><file url=\"store/")
							.append(document).append("\" type=\"scl\"/></source>");
			}
			response.getWriter().write(listing.append("</Saved></sources>").toString());
		} else
			documents.put(name, new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
					.replace('\u00AD', '\n'));
	}
}
