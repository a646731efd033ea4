/*
 * Stand-in for the ACME toolkit's Java applet (isa_acme_toolkit_client_ACMEtoolkitApplet),
 * which read and wrote local files and which no browser runs any more. Files are kept in the
 * browser's storage, and a saved file is also offered as a download.
 */
document.isa_acme_toolkit_client_ACMEtoolkitApplet = {
	prefix: "ACMEtoolkitApplet:",

	/* Keeps the file (U+00AD marks become line breaks) and offers it as a download. */
	saveFileAs: function(name, content) {
		var text = content.replace(/\u00AD/g, "\n");
		localStorage.setItem(this.prefix + name, text);
		var link = document.createElement("a");
		link.href = URL.createObjectURL(new Blob([text], {type: "text/plain"}));
		link.download = name;
		document.body.appendChild(link);
		link.click();
		link.remove();
	},

	/* Asks for the name of a kept file and returns its text, or "-1". */
	openFile: function() {
		var name = prompt("Name of the file to open:");
		var text = name == null ? null : localStorage.getItem(this.prefix + name);
		return text == null ? "-1" : text;
	},

	/* Reads a URL of the application synchronously, or returns "-1". */
	load: function(url) {
		var request = new XMLHttpRequest();
		try {
			request.open("GET", url, false);
			request.send(null);
		} catch (e) {
			return "-1";
		}
		return request.status == 200 ? request.responseText : "-1";
	}
};
