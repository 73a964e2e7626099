// The article editor's page side (RichEditor): the body (#editor) and the title (#title, when
// the page has one). Changes go back to the app by loading re-callback://, re-title://,
// re-state:// and re-focus:// addresses.
var RE = {};
RE.editor = document.getElementById('editor');
RE.title = document.getElementById('title');

RE.tell = function(scheme, text) {
	window.location.href = scheme + encodeURIComponent(text);
};

RE.changed = function() {
	RE.tell('re-callback://', RE.editor.innerHTML);
};

RE.state = function() {
	var items = [];
	['bold', 'italic', 'underline', 'justifyLeft', 'justifyCenter', 'justifyRight'].forEach(function(c) {
		if (document.queryCommandState(c)) {
			items.push(c.toUpperCase());
		}
	});
	var size = document.queryCommandValue('fontSize');
	items.push(size == '2' ? 'SMALL' : size == '4' ? 'LARGE' : 'NORMAL');
	RE.tell('re-state://', items.join(','));
};

RE.editor.addEventListener('input', RE.changed);
RE.editor.addEventListener('keyup', RE.state);
RE.editor.addEventListener('touchend', RE.state);
RE.editor.addEventListener('focus', function() {
	RE.tell('re-focus://', 'body');
});
if (RE.title) {
	RE.title.addEventListener('input', function() {
		RE.tell('re-title://', RE.title.value);
	});
	RE.title.addEventListener('focus', function() {
		RE.tell('re-focus://', 'title');
	});
}

RE.setHtml = function(html) {
	RE.editor.innerHTML = html;
};

RE.setTitle = function(text) {
	RE.title.value = text;
};

RE.setPlaceholder = function(text) {
	RE.editor.setAttribute('placeholder', text);
};

RE.focusEditor = function() {
	RE.editor.focus();
};

RE.focusTitle = function() {
	RE.title.focus();
};

RE.exec = function(command, value) {
	RE.editor.focus();
	document.execCommand(command, false, value);
	RE.changed();
};

RE.insertHtml = function(html) {
	RE.exec('insertHTML', html);
};
