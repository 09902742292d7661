window.classConfig = { server: "${server}" };
