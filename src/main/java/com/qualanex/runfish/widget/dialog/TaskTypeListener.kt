/*
 * Declares a listener receiving the selected task type, which may be null.
 */
package com.qualanex.runfish.widget.dialog

import com.qualanex.runfish.bean.TaskTypeBean

interface TaskTypeListener {
    fun onTaskTypeSelected(type: TaskTypeBean?)
}
