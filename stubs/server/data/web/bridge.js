// The app's JS bridge as its handlers answer it: an action goes out as JSActionBridge.handleAction(name, JSON),
// an answer comes back as window[name]("{code, desc, data}").
function appAction(name, params, answer) {
  if (answer) window[name] = function (text) { answer(JSON.parse(text)); };
  window.JSActionBridge.handleAction(name, JSON.stringify(params || {}));
}
// A stand-in request with the user's session, as the app sends its own.
function withUser(then) {
  appAction('get_user_info', {}, function (answer) { then(answer.data.userToken); });
}
function post(path, token, body) {
  return fetch(path, {method: 'POST', headers: {'Content-Type': 'application/json', 'Authorization': token}, body: JSON.stringify(body || {})})
    .then(function (response) { return response.json(); });
}
function get(path, token) {
  return fetch(path, {headers: token ? {'Authorization': token} : {}}).then(function (response) { return response.json(); });
}
// A parameter the app passes: in the query, or in the query inside the fragment (page.html#/route?name=value).
function param(name) {
  var hash = location.hash.indexOf('?');
  return new URLSearchParams(location.search).get(name) || (hash < 0 ? null : new URLSearchParams(location.hash.substring(hash + 1)).get(name));
}
// Shows what the app passed (query and fragment) at the page's foot.
function showPassed() {
  var p = document.createElement('p');
  p.style.color = '#888888';
  p.textContent = 'Opened with: ' + (location.search + location.hash || '(nothing)');
  document.body.appendChild(p);
}
// A stock's detail screen, through the app's native link.
function openStock(market, code) {
  appAction('goto_native_module', {url: 'fentaLor-goto://stock_detail?market=' + market + '&code=' + code});
}
// A table of rows (arrays of cells) into the element of that id; a row's tap calls onTap with its index.
function table(id, rows, onTap) {
  var t = document.getElementById(id);
  t.innerHTML = '';
  rows.forEach(function (cells, i) {
    var tr = t.insertRow();
    cells.forEach(function (cell) { tr.insertCell().textContent = cell; });
    if (onTap) tr.onclick = function () { onTap(i); };
  });
}
