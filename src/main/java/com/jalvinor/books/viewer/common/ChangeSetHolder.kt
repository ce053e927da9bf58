package com.jalvinor.books.viewer.common

import androidx.work.impl.model.e_2

class ChangeSetHolder(val changeSet: e_2)
