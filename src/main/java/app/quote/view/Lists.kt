package app.quote.view
