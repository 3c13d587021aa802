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
