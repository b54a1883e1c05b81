package com.bradeza.app.redesign.ui.tabs
